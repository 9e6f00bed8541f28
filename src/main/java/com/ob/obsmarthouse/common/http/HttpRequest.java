/*
 * Runs the app's HTTP calls on a shared thread pool and reports each outcome through a
 * RequestCallback, keyed by an action tag. Each public method calls onStart on the caller's
 * thread. A pool task then builds the request from the callback's parameter list plus the system,
 * appId and appkey fields, executes it with a client from HttpClientFactory, and posts the
 * matching callback through the singleton's Handler. A JSON reply must pass two checks before
 * onSuccess gets its "data" member: the HTTP code must be 2xx, and a "status" field in the body
 * must also be 2xx. loadImage adds a disk cache under SmartApp.imageDir and an optional LruCache
 * keyed by URL.
 */
package com.ob.obsmarthouse.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.util.FileUtils;
import com.ob.obsmarthouse.common.util.ImageUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.orhanobut.logger.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Log tag. The request methods take a parameter also named tag, so code inside them uses
     * HttpRequest.this.tag when it logs.
     */
    private String tag = "HttpRequst";

    /**
     * Unbounded and static, so every request from the app waits in this one queue. Because the
     * queue never fills, the executor queues extra work instead of rejecting it and does not start
     * threads beyond its core five.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * Five core threads and a maximum of 20; idle threads above the core would end after 20
     * seconds.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 20, TimeUnit.SECONDS, workQueue);
    private static HttpRequest instance;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance. Every callback that a pool task posts runs on that thread, in the order
     * it was posted.
     */
    private Handler handler = new Handler();

    private HttpRequest() {

    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the tasks still waiting in the queue; tasks already running carry on and still
     * post their callbacks. A dropped request has had onStart but never gets any further callback.
     */
    public void cancelAll() {
        executor.getQueue().clear();
    }

    /**
     * Sends a GET built wholly from buildCommonParams. Unlike post, it never calls onFinish, and
     * it treats a 2xx body without a readable status as a failure.
     */
    public void get(final RequestCallback callback, final String tag) {
        callback.onStart(tag);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = HttpClientFactory.getClient();
                // The returned list must be mutable, because three pairs are appended to it here,
                // as they are in post and postForm.
                List<NameValuePair> params = callback.buildCommonParams(tag);
                params.add(new BasicNameValuePair("system", SmartApp.getAndroidVersion()));
                params.add(new BasicNameValuePair("appId", SmartApp.getAppLabel()));
                params.add(new BasicNameValuePair("appkey", SmartApp.getDeviceUuid()));
                // The first parameter carries the request URL; the others go in its query
                HttpGet get = new HttpGet(params.get(0).getValue() + "?" + URLEncodedUtils.format(params.subList(1, params.size()), "utf-8"));
                try {
                    HttpResponse response = httpClient.execute(get);
                    final int code = response.getStatusLine().getStatusCode();
                    final String body = EntityUtils.toString(response.getEntity(), "utf-8").trim();
                    f.a(body);
                    Log.d(HttpRequest.this.tag, body);
                    if (code >= 200 && code < 300) {
                        // Stays 0 when the body is not JSON or has no integer status, which sends
                        // the request down the onErrorBody branch.
                        int status = 0;
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            status = jsonObj.getInt("status");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (status >= 200 && status < 300) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // Passes the data member as text, or an empty string when
                                        // the body has none.
                                        if (new JSONObject(body).has("data")) {
                                            String data = new JSONObject(body).get("data").toString();
                                            callback.onSuccess(tag, data);
                                        } else {
                                            callback.onSuccess(tag, "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        } else {
                            // The outer runnable logs and then posts a second runnable. As a
                            // result, onErrorBody runs after the log line and after anything
                            // already queued on the handler.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            callback.onErrorBody(tag, body);
                                        }

                                    });
                                    f.b("faild: code = " + code);
                                }

                            });

                        }
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onErrorBody(tag, body);
                                    }

                                });
                                Log.i(HttpRequest.this.tag, "faild: code = " + code);
                            }

                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Covers both connection failures and errors while reading the body;
                    // onException receives the exception on the handler thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onException(tag, e);
                        }

                    });

                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Sends a URL-encoded form POST with a Basic Authorization header to an endpoint chosen by the
     * tag. Unlike get, it posts onFinish as soon as a response arrives, and it counts a 2xx body
     * with no status field as a success.
     */
    public void post(final RequestCallback callback, final String tag) {
        callback.onStart(tag);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = HttpClientFactory.getClient();
                // Default endpoint for any tag that the switch below does not list.
                String url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/consumer/common?";
                // These actions hand the whole response body to onSuccess
                boolean rawSuccess = false;
                // For example, tag "register" posts to /consumer/user/register and hands onSuccess
                // the full body. An unlisted tag posts to /consumer/common? and receives only the
                // data member.
                switch (tag) {
                    case "login":
                    case "refresh_token":
                        rawSuccess = true;
                        url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/oauth/token";
                        break;
                    case "register":
                        rawSuccess = true;
                        url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/consumer/user/register";
                        break;
                    case "pwd_forget":
                        rawSuccess = true;
                        url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/login/mobile";
                        break;
                    case "set_pwd":
                        rawSuccess = true;
                        url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/consumer/common?";
                        break;

                    case "wechat_login":
                        rawSuccess = true;
                        url = ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/login/wx";
                        break;
                }
                Log.d(HttpRequest.this.tag, "run: action = " + tag);
                final HttpPost post = new HttpPost(url);
                // The value is "Basic " followed by the Base64 of a fixed credential string,
                // encoded without line wraps.
                post.addHeader("Authorization",
                        "Basic " + new String(Base64.encode("CLIENT_ID:CLIENT_SECRET".getBytes(), Base64.NO_WRAP)));
                // Copied into a final local because rawSuccess is reassigned above, and the
                // anonymous runnables below can only read final locals.
                final boolean finalRawSuccess = rawSuccess;
                // Sets a 60-second socket read timeout on the parameters of the client returned by
                // the factory.
                httpClient.getParams().setParameter("http.socket.timeout", 1000 * 60);
                try {
                    List<NameValuePair> params = callback.buildCommonParams(tag);
                    params.add(new BasicNameValuePair("system", SmartApp.getAndroidVersion()));
                    params.add(new BasicNameValuePair("appId", SmartApp.getAppLabel()));
                    params.add(new BasicNameValuePair("appkey", SmartApp.getDeviceUuid()));
                    // If encoding fails, the exception is only printed and the post is sent
                    // without a body.
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                try {
                    HttpResponse response = httpClient.execute(post);
                    // Posted before the body is read, so onFinish reaches the handler ahead of
                    // every later callback. If execute itself throws, this is skipped and only
                    // onException follows.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFinish(tag);
                        }

                    });
                    final int code = response.getStatusLine().getStatusCode();
                    final String body = EntityUtils.toString(response.getEntity(), "utf-8").trim();
                    // Token responses are kept out of the log
                    if (!finalRawSuccess) {
                        f.a(body);
                    }
                    if (code >= 200 && code < 300) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(body);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Defaults to 200, so a 2xx reply without a status field, or one that is
                        // not JSON, counts as success. A non-JSON body then reaches raw actions
                        // unchanged. For other actions it causes a parse error in the runnable
                        // below, and no result callback runs.
                        int status = 200;
                        if (jsonObj != null && jsonObj.has("status")) {
                            try {
                                status = jsonObj.getInt("status");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (status >= 200 && status < 300) {
                            if (finalRawSuccess) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onSuccess(tag, body);
                                    }

                                });

                            } else {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            if (new JSONObject(body).has("data")) {
                                                String data = new JSONObject(body).get("data").toString();
                                                callback.onSuccess(tag, data);
                                            } else {
                                                // A success without a data member yields "{}" here,
                                                // whereas get yields an empty string.
                                                callback.onSuccess(tag, "{}");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                            }

                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            callback.onErrorBody(tag, body);
                                        }

                                    });
                                    // This log runs on the handler thread before the inner
                                    // onErrorBody runnable, which was queued just above.
                                    Log.e(HttpRequest.this.tag, "faild: code = " + code);
                                }

                            });

                        }
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onErrorBody(tag, body);
                                    }

                                });
                                Log.e(HttpRequest.this.tag, "faild: code = " + code);
                            }

                        });

                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onException(tag, e);
                        }

                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts buildParams rather than buildCommonParams, as a form to the /common path, without the
     * Authorization header. A reply with code 200 is split by JsonUtils.isSuccess between onResult
     * and onRefused. Any other code, including other 2xx codes, goes to onFailureCode, and nothing
     * here reads a status field.
     */
    public void postForm(final RequestCallback callback, final String tag) {
        callback.onStart(tag);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = HttpClientFactory.getClient();
                final HttpPost post = new HttpPost(ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/common");
                httpClient.getParams().setParameter("http.socket.timeout", 1000 * 60);
                try {
                    List<NameValuePair> params = callback.buildParams(tag);
                    params.add(new BasicNameValuePair("system", SmartApp.getAndroidVersion()));
                    params.add(new BasicNameValuePair("appId", SmartApp.getAppLabel()));
                    params.add(new BasicNameValuePair("appkey", SmartApp.getDeviceUuid()));
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                try {
                    HttpResponse response = httpClient.execute(post);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFinish(tag);
                        }

                    });
                    final int code = response.getStatusLine().getStatusCode();
                    if (code == 200) {
                        // result is effectively final, so the runnables below can capture it
                        // without a copy.
                        String result = EntityUtils.toString(response.getEntity(), "utf-8").trim();
                        if (!JsonUtils.isSuccess(result)) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onRefused(tag, result);
                                    // On the refused branch the log runs on the handler thread; on
                                    // the accepted branch it runs on the pool thread.
                                    Log.i(HttpRequest.this.tag, result);
                                }

                            });
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onResult(tag, result);
                                }

                            });
                            Log.i(HttpRequest.this.tag, result);
                        }
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Log.i(HttpRequest.this.tag, "faild: code = " + code);
                                callback.onFailureCode(tag, code);
                            }

                        });

                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onException(tag, e);
                        }

                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a multipart POST of text fields, the access token and an optional file, then judges
     * the reply the same way post does for non-raw actions. The part names differ from the
     * parameters: area goes in "location", city in "building" and building in "room".
     */
    public void uploadLocation(final String area, final String city, final String building, final String file,
            final RequestCallback callback, final String tag) {
        callback.onStart(tag);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = HttpClientFactory.getClient();
                String path = null;
                switch (tag) {
                    case "create_location":
                        path = "";
                        break;
                    case "update_location":
                        path = "";
                        break;
                }
                final HttpPost post = new HttpPost(ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + path);
                MultipartEntity entity = new MultipartEntity();

                try {
                    // area and city are left out when null, while building is always added.
                    if (area != null) {
                        entity.addPart("location", new StringBody(area, Charset.forName("UTF-8")));
                    }
                    if (city != null) {
                        entity.addPart("building", new StringBody(city, Charset.forName("UTF-8")));
                    }
                    entity.addPart("room", new StringBody(building, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Reads ApiParams.accessToken when the pool task runs, not when uploadLocation
                    // was called.
                    entity.addPart("access_token", new StringBody(ApiParams.accessToken));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The file part is added only when a path is given. FileBody reads the file when
                // execute sends the entity, not at this point.
                if (file != null) {
                    File iconFile = new File(file);
                    Log.i(HttpRequest.this.tag, entity.toString());
                    entity.addPart("file", new FileBody(iconFile));
                }
                post.setEntity(entity);

                try {
                    HttpResponse response = httpClient.execute(post);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFinish(tag);
                        }

                    });
                    // From here on the flow matches post: onFinish first, then onSuccess with data
                    // or "{}", or onErrorBody when the code or status is outside 200–299.
                    final int code = response.getStatusLine().getStatusCode();
                    final String body = EntityUtils.toString(response.getEntity(), "utf-8").trim();
                    f.a(body);
                    if (code >= 200 && code < 300) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(body);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        int status = 200;
                        if (jsonObj != null && jsonObj.has("status")) {
                            try {
                                status = jsonObj.getInt("status");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (status >= 200 && status < 300) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (new JSONObject(body).has("data")) {
                                            String data = new JSONObject(body).get("data").toString();
                                            callback.onSuccess(tag, data);
                                        } else {
                                            callback.onSuccess(tag, "{}");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            callback.onErrorBody(tag, body);
                                        }

                                    });
                                    Log.i(HttpRequest.this.tag, "faild: code = " + code);
                                }

                            });

                        }
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onErrorBody(tag, body);
                                    }

                                });
                                Log.i(HttpRequest.this.tag, "faild: code = " + code);
                            }

                        });
                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onException(tag, e);
                        }

                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a picture from its local cache file, or downloads that file first. A null url skips
     * onStart and only posts onSuccess with an empty result after 100 ms. A cached file is decoded
     * and shown on the calling thread, while a download runs in the pool and updates the view
     * through the handler.
     */
    public void loadImage(final Context context, final LruCache<String, Bitmap> lru, final ImageView imageView,
            final String url, final int width, final int height, final String tag, final RequestCallback callback) {
        if (url == null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    callback.onSuccess(tag, "");
                }
            }, 100);
            return;
        }
        callback.onStart(tag);
        // Images are cached on disk under their file name
        String path = SmartApp.imageDir
                + File.separator
                + url.substring(url.lastIndexOf("/") + 1, url.length());

        Log.d(this.tag, "path = " + path);
        final String localPath = path;
        if (FileUtils.exists(path)) {
            // Decoded with the requested width and height on the calling thread, before any
            // network work.
            final Bitmap bitmap = ImageUtils.loadBitmap(context, path, width, height);
            imageView.setImageBitmap(bitmap);
            callback.onFinish(tag);
            // onFinish runs at once, and onSuccess follows 100 ms later through the handler.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    callback.onSuccess(tag, "");
                }
            }, 100);

            // Adds to the memory cache only when the URL has no entry yet and decoding gave a
            // bitmap, so an existing entry is never replaced.
            if (lru != null && lru.get(url) == null) {
                if (bitmap != null) {
                    lru.put(url, bitmap);
                }
            }

        } else {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    HttpClient httpClient = HttpClientFactory.getClient();
                    // The url is joined to scheme and host with a slash, so it is taken as a path
                    // on the configured server.
                    HttpGet get = new HttpGet(ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/" + url);
                    f.b("uri", ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/" + url);

                    try {
                        HttpResponse response = httpClient.execute(get);
                        if (response.getStatusLine().getStatusCode() == 200) {
                            File file = new File(localPath);
                            file.getParentFile().mkdirs(); // the image folder, on first download
                            // Both streams close through try-with-resources, even when copying
                            // fails. The copy moves up to 2048 bytes at a time until read returns
                            // -1.
                            try (InputStream is = response.getEntity().getContent();
                                    FileOutputStream fos = new FileOutputStream(file)) {
                                int len = -1;
                                byte[] buffer = new byte[2048];
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                            }
                            // Decoding stays on the pool thread. Only setting the view and the
                            // callbacks go to the handler, where onFinish precedes onSuccess.
                            final Bitmap bitmap = ImageUtils.loadBitmap(context, localPath, width, height);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                    imageView.invalidate();
                                    callback.onFinish(tag);
                                    callback.onSuccess(tag, "");
                                }
                            });
                            // Runs on the pool thread, possibly before the handler has shown the
                            // bitmap.
                            if (lru != null && lru.get(url) == null && bitmap != null) {
                                lru.put(url, bitmap);
                            }
                        } else {
                            final int code = response.getStatusLine().getStatusCode();
                            // Consuming the entity lets the client release the connection even
                            // though the body is not used.
                            EntityUtils.consume(response.getEntity());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onFinish(tag);
                                    callback.onFailureCode(tag, code);
                                }
                            });
                        }
                    } catch (final IOException e) {
                        new File(localPath).delete(); // a part-written picture is no cached one
                        // This path reports onException without onFinish, unlike the success and
                        // failure-code paths.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onException(tag, e);
                            }

                        });
                        e.printStackTrace();
                    }

                }
            });
        }

    }

}
