/*
 * Runs HTTP requests on worker threads and hands each result back to its callback on the thread
 * that created mHandler. Each request gets a random UUID that is used both as the callback's key
 * in hashCallBackObj and as the worker thread's name. The worker puts that name into the message
 * bundle, so the handler can find the callback, call it once and drop it. The same handler also
 * shows toasts and lets subclasses take messages first through onHandleMessage.
 */
package com.norbero.bases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.commom.DictCache;
import com.norbero.commom.HttpClient;
import com.norbero.commom.MyHttpClient;
import com.norbero.entity.UserEntity;
import com.norbero.interfaces.HttpCallBack;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Callbacks waiting for a worker result, keyed by the id that also names the worker thread;
     * each entry is removed after its single onError or onSuccuss call, and a message whose key is
     * absent is ignored.
     */
    HashMap<String, HttpCallBack> hashCallBackObj = new HashMap<String, HttpCallBack>();
    /**
     * what code for toast messages, outside the -2..2 codes used for HTTP results.
     */
    static final int WHAT_MESSAGE_SHOW_TOAST = 0x9001;

    /**
     * Stays null until onCreate runs, so the send helpers and request methods must not be called
     * before then.
     */
    public Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
    }

    void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread (the one running
        // onCreate), so callbacks and toasts run there, not on the workers.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A subclass override that returns true takes the message fully and skips the
                // built-in codes below.
                if (onHandleMessage(msg)) return;
                // Codes -1 and 1 come from PostExcuteUI: the error text travels in the bundle, and
                // a success result travels in obj as a JSONObject.
                if (msg.what == -1 || msg.what == 1) {
                    Bundle data = msg.getData();
                    String threadKey = data.getString("threadKey");
                    if (!hashCallBackObj.containsKey(threadKey))
                        return;

                    if (msg.what == -1) {
                        hashCallBackObj.get(threadKey).onError(data.getString("error"));
                    } else if (msg.what == 1) {
                        hashCallBackObj.get(threadKey).onSuccuss((JSONObject) msg.obj);
                    }
                    hashCallBackObj.remove(threadKey);
                } else if (msg.what == -2 || msg.what == 2) {
                    String threadKey = msg.getData().getString("threadKey");
                    if (!hashCallBackObj.containsKey(threadKey))
                        return;
                    if (msg.what == -2) {
                        hashCallBackObj.get(threadKey).onError("网络访问错误");
                    } else if (msg.what == 2) {
                        hashCallBackObj.get(threadKey).onSuccuss(msg.obj);
                    }
                    hashCallBackObj.remove(threadKey);
                } else if (msg.what == WHAT_MESSAGE_SHOW_TOAST) {
                    XToast.info(BaseActivity.this, msg.obj.toString()).show();
                }

            }
        };
    }

    /**
     * Hook for subclasses; the default false leaves every message to the built-in handling.
     */
    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    protected void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }


    protected void sendToastMessage(String toast) {
        Message msg = new Message();
        msg.what = WHAT_MESSAGE_SHOW_TOAST;
        msg.obj = toast;
        mHandler.sendMessage(msg);
    }


    /**
     * A String result from MyHttpClient.postExcute counts as the error text (what -1); any other
     * result is the success value (what 1).
     */
    protected void PostExcuteUI(final String method, final JSONObject postParams, HttpCallBack httpCallBack) {
        final String callbackKey = UUID.randomUUID().toString();
        final Thread msgThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Object result = MyHttpClient.postExcute(method, postParams);
                Message message = new Message();
                Bundle data = new Bundle();
                // The thread name was set to callbackKey before start, which is how the handler
                // matches this result to its callback.
                data.putString("threadKey", Thread.currentThread().getName());// 一定注意传回线程名称

                if (result.getClass().equals(String.class)) {
                    message.what = -1;
                    data.putString("error", result.toString());
                    message.setData(data);
                    mHandler.sendMessage(message);
                } else {
                    message.what = 1;
                    message.obj = result;
                    message.setData(data);
                    mHandler.sendMessage(message);
                }
            }
        });
        // The callback is registered before the thread starts, so the entry already exists when
        // the worker's message is handled.
        hashCallBackObj.put(callbackKey, httpCallBack);
        msgThread.setName(callbackKey);
        msgThread.start();
    }

    protected void httpGet(final String url, HttpCallBack httpCallBack) {
        final String callbackKey = UUID.randomUUID().toString();
        final Thread msgThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                String httpResult = HttpClient.httpGet(url);
                msg.obj = httpResult;
                Bundle data = new Bundle();
                data.putString("threadKey", Thread.currentThread().getName());// 一定注意传回线程名称
                msg.setData(data);
                if (httpResult.equals("")) {
                    msg.what = -2;
                } else {
                    msg.what = 2;
                }
                mHandler.sendMessage(msg);
            }
        });
        hashCallBackObj.put(callbackKey, httpCallBack);
        msgThread.setName(callbackKey);
        msgThread.start();
    }

    /**
     * Sends a delete request for row id of tableName for the cached user. A missing cached user or
     * a JSON error is caught and only printed, so no request is sent and no toast is shown.
     */
    protected void deleteServerObject(final String tableName, final String id) {
        try {
            UserEntity userEntity = (UserEntity) DictCache.getInstance().get("KEY_USERENTITY");
            JSONObject obj = new JSONObject();
            obj.put("userId", userEntity.userInfo.userId);
            obj.put("tableName", tableName);
            obj.put("key", id);
            PostExcuteUI("SynchroAPI.DeleteObject", obj, new HttpCallBack() {
                @Override
                public void onSuccuss(Object obj) {
                    XToast.success(BaseActivity.this, "同步删除成功!").show();
                }

                @Override
                public void onError(String error) {
                    XToast.error(BaseActivity.this, "同步删除失败!").show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
