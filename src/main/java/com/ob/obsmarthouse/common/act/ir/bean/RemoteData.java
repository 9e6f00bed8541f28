/*
 * Holds one remote control's record: identifiers, name, two integer counters, a version and a map
 * of command strings. Both getSrcs methods produce a flat list of command address strings. One
 * reads the stored map and the other parses JSON object text, so callers get the addresses without
 * needing the keys. The other members are plain getters and setters over the constructor's fields.
 */
package com.ob.obsmarthouse.common.act.ir.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteData {
    /** 	遥控器的 rid */
    private String rid;
    /* 		遥控器的名称 */
    private String name;
    /** 	操作 id */
    private int tId;
    /** 	编号 */
    private int index;
    /**         地址
     */
    private Map<String,String> rcCommand;
    /**         版本号
     * */
    private int version;
    private String rmodel;


    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Stores the rcCommand map as given, without copying, so later changes the caller makes to
     * that map show up in getSrcs() and getRcCommand().
     */
    public RemoteData(String rid, String name, int tId, int index, Map<String, String> rcCommand,int version,String rmodel){
        this.rid = rid;
        this.name = name;
        this.tId = tId;
        this.index = index;
        this.rcCommand = rcCommand;
        this.rmodel= rmodel;
        this.version= version;
    }

    /**
     * Returns a new list of the map's values in the map's iteration order, dropping the keys;
     * rcCommand must be non-null, and an empty map gives an empty list.
     */
    public List<String> getSrcs(){
        List<String> srcs = new ArrayList<>();
        Collection<String> values = rcCommand.values();
        for(String src : values){
            srcs.add(src);
        }
        return srcs;
    }
    /**从json中获取所有的地址
     *
     * @param srcs json
     * @return List<String></>地址列表
     */
    public List<String> getSrcs(String srcs) {
        List<String> srcList = new ArrayList<>();
        //得到json对象
        JSONObject jsonObj = null;


        //传入的是空,返回空对象
        try {
            // Text that does not parse as a JSON object is caught here, leaving jsonObj null, so
            // the method returns null rather than an empty list.
            jsonObj = new JSONObject(srcs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj == null)
            return null;
        // Each key's value is added in key iteration order; a key whose lookup throws
        // JSONException is skipped and the rest still go in.
        for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext(); ) {
            try {
                String src = (String) jsonObj.get(iterator.next());
                srcList.add(src);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return srcList;
    }

    public String getRid(){
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public Map<String,String> getRcCommand(){
        return rcCommand;
    }

    public void setRcCommand(Map<String,String> rcCommand) {
        this.rcCommand = rcCommand;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
