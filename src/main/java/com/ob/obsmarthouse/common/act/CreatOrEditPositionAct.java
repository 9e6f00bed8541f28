/*
 * Creates or edits a location from a building name, a room name and an optional picture. The
 * Position in the "position" extra prefills both fields. If its location is null the upload uses
 * the tag "create_location", otherwise "update_location" with that location. The picture comes
 * from the gallery or the camera, and picPath holds its file path for the upload. The server reply
 * is parsed with Gson into a Position and returned to the caller with result code -1, which is
 * RESULT_OK, before the screen closes.
 */
package com.ob.obsmarthouse.common.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.util.ImageUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;

public class CreatOrEditPositionAct extends ApiActivity {

    /**
     * Request codes that tell onActivityResult whether to handle a gallery pick or a camera
     * capture.
     */
    private final int pickRequestCode = 100,cameraRequestCode = 102;
    private EditText roomNameEdit,buildNameEdit;
    /**
     * picPath is set by the gallery result, or by openCamera before a capture starts. It stays
     * null if no picture was chosen.
     */
    private ImageView picImage;private String picPath;
    private Position position;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.creatposition_act);
        // The caller must supply a Position, because getRoom is called on it below without a null
        // check.
        position = (Position)getIntent().getSerializableExtra("position");
        roomNameEdit = (EditText)findViewById(R.id.create_room_name_et);
        buildNameEdit = (EditText) findViewById(R.id.create_build_name_et);
        if (position.getRoom()!=null){
            roomNameEdit.setText(position.getRoom());
        }
        if (position.getBuilding()!=null){
            buildNameEdit.setText(position.getBuilding());
        }
        Button createBt = (Button)findViewById(R.id.create_position_create_tv);
        picImage = (ImageView) findViewById(R.id.add_pic_iv);
        picImage.setOnClickListener(new PicClickListener());
        TopTitle topTitle = (TopTitle)findViewById(R.id.create_position_tt);
        topTitle.setTitle(getString(R.string.create_positioin), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                     finish();
            }
        });
        createBt.setOnClickListener(new SubmitClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {




    }



    @Override
    public void onStart(String tag) {
        showDialog(getString(R.string.wait),getString(R.string.wait),false);
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        return null;
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Handles whichever upload tag ran: the reply body is read as Position JSON and sent back in
     * the "position" extra.
     */
    @Override
    public void onResult(String tag, String response) {
        Gson gson = new Gson();
        Position po = gson.fromJson(response,Position.class);
        Intent intent = new Intent();
        intent.putExtra("position",po);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1,intent);
        finish();
    }

    private class SubmitClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Both names are required; empty input shows a toast and sends nothing.
            String buildStr = buildNameEdit.getText().toString();
            String roomStr = roomNameEdit.getText().toString();
            if (TextUtils.isEmpty(buildStr)||TextUtils.isEmpty(roomStr)){
                showToast(getString(R.string.can_not_empty_input));
                return;
            }
            // Both names must pass InputValidator.isValid with bounds 0 and 16 before uploading,
            // and this activity is passed to uploadLocation as its callback.
            if (InputValidator.isValid(buildStr, 0, 16) && InputValidator.isValid(roomStr, 0, 16)) {
                HttpRequest.getInstance().uploadLocation(position.getLocation(), buildStr, roomStr, picPath,CreatOrEditPositionAct.this,  position.getLocation()==null?"create_location":"update_location");
            }else{
                showToast(getString(R.string.string_not_legit));
            }
        }
    }

    // Picks an image from the gallery
    private void getNodes(){
        // The result comes back under pickRequestCode.
        Intent intent=new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves the current preview unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == pickRequestCode){
            // The gallery returns a URI, which ImageUtils turns into a file path before the
            // preview is loaded.
            picPath = ImageUtils.getImagePath(this,data.getData());
            picImage.setImageBitmap(ImageUtils.loadBitmap(this,picPath,100,100));
        }else if (requestCode == cameraRequestCode){
            // The camera has written to the picPath set in openCamera, so nothing is read from the
            // returned Intent.
            Bitmap bitMap = ImageUtils.loadBitmap(this,picPath,100,100);
            picImage.setImageBitmap(bitMap);
        }
    }

    private class PicClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Item 0 is the camera and item 1 is the gallery, which matches the switch below.
            String[] operation = new String[]{getString(R.string.camera),getString(R.string.gallery)};
            showListDialog(getString(R.string.up_load_pic), operation, new BaseActivity.ItemChoiceListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            // The runtime camera permission is checked only on Android 6.0 (API
                            // 23) and later, where it must be granted at run time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(CreatOrEditPositionAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // Request code 200 is matched in onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(CreatOrEditPositionAct.this, new String[]{Manifest.permission.CAMERA}, 200);
                                } else {
                                    openCamera();
                                }}else{
                                openCamera();
                            }
                            break;
                        case 1:
                            getNodes();
                            break;
                    }
                }
            });
        }
    }

    private void openCamera(){
        // Each capture gets a new file path under SmartApp.imageDir, named after the current time
        // in milliseconds.
        picPath = SmartApp.imageDir+File.separator+System.currentTimeMillis()+".jpg";
        Intent open_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider gives the camera app a content URI for the file. The authority must match a
        // provider declared in the manifest.
        open_camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ob.obsmarthouse.cameraprovider", new File(picPath)));
        startActivityForResult(open_camera, cameraRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only when the first result is a grant. An empty result array, as when
        // the request is interrupted, shows the no-permission toast.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openCamera();
            else
                showToast(getString(R.string.have_not_permssion));
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }

    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }
}
