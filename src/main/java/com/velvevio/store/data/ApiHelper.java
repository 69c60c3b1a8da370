/*
 * Sends requests to the store back end and turns each reply into a Result handed to an
 * ApiCallBack. Every entry point first asks MyApplication whether the network is up and, if not,
 * answers at once with NETWORK_TROBLE without sending anything. The module-name get packs module,
 * method and params into a signed JSON envelope through packData and signatureBase. It picks the
 * host from CodeParse and unwraps the code/result/msg reply; getScoket does the same unwrapping
 * over ScoketUtil. The URL variant of get and uploadFile return the raw body, and all HTTP
 * handlers keep the Result in a field and deliver it from onFinish.
 */
package com.velvevio.store.data;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.Constants;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.bean.DataBean;
import com.velvevio.store.bean.SendtoServerBean;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class ApiHelper {
    private static final String TAG = "ApiHelper";
    public static boolean isHttp = true;

    /**
     * Socket counterpart of the module-name get: the reply's reported length must equal the bytes
     * received before any JSON is parsed, and the Result is delivered directly from onSuccess or
     * onFailure.
     */
    public static void getScoket(final Context ctx, String className, final String funcitonName, Object params, final ApiCallBack callBack) {
        final MyApplication app = ((MyApplication)ctx.getApplicationContext());
        if (!app.isNetworkAvailable()) {
            Result result = new Result(ResultCode.NETWORK_TROBLE, ctx.getString(R.string.error_network_Unavailable));
            if (callBack != null) {
                callBack.receive(result);
            }
        } else {

            ScoketUtil.get(className, funcitonName, params,
                    new CallBack() {
                        // Shared by onSuccess and onFailure; whichever runs assigns it just before
                        // handing it to callBack.
                        Result result = null;
                        @Override
                        public void onSuccess(int dataLength, byte[] data) {
                            try {
                                // A length of -1, or a mismatch such as 120 reported against 118
                                // bytes received, gives the length error without parsing.
                                if (dataLength != -1 && dataLength == data.length) {
                                    JSONObject json = JSON.parseObject(new String(data));
                                    if (json != null) {
                                        // A code of 0 means success: the result member, if
                                        // present, becomes the payload as a string, otherwise the
                                        // whole reply is passed back. Any other code passes msg as
                                        // the failure text, and any parse or lookup exception
                                        // lands in the catch below.
                                        if (json.getInteger("code") == 0) {
                                            if (json.containsKey("result")) {
                                                result = new Result(ResultCode.RESULT_OK, json.getString("result"));
                                            }
                                            else {
                                                result = new Result(ResultCode.RESULT_OK, json.toJSONString());
                                            }


                                        } else {
                                            result = new Result(ResultCode.RESULT_FAILED, json.getString("msg"));
                                        }
                                    } else {
                                        result = new Result(ResultCode.RESULT_FAILED, "数据获取错误");

                                    }
                                } else {
                                    result = new Result(ResultCode.RESULT_FAILED, "数据长度获取有误");
                                }
                            } catch (Exception e) {
                                result = new Result(ResultCode.RESULT_FAILED, "获取接口的数据有问题");

                            }


                            if (callBack != null) {
                                MLog.e("收到" + funcitonName + "数据", result.getObj().toString());
                                callBack.receive(result);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // throwable can be null because ScoketUtil passes the cause of the
                            // caught exception, not the exception itself.
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                            result = new Result(
                                    ResultCode.RESULT_FAILED,
                                    "获取数据出现异常");
                            if (callBack != null) {
                                MLog.e("收到" + funcitonName + "数据", result.getObj().toString());
                                callBack.receive(result);
                            }
                        }
                    });
        }
    }


    /**
     * @param ctx 上下文
     * @param className 请求类的名称,控制到模块级
     * @param funcitonName 方法名
     * @param params 参数详见服务端
     * @param callBack 回调接口
     */
    public static void get(final Context ctx, String className,
                           final String funcitonName, Object params,
                           final ApiCallBack callBack) {
        final MyApplication app = ((MyApplication)ctx.getApplicationContext());
        if (!app.isNetworkAvailable()) {
            Result result = new Result(ResultCode.NETWORK_TROBLE, ctx.getString(R.string.error_network_Unavailable));
            if (callBack != null) {
                callBack.receive(result);
            }
        } else {
            // The returned JSON string holds the data and its signature and is sent below as the
            // single form field named data.
            String DataSend = packData(className, funcitonName, params);

            String absUrl = "http://" + CodeParse.getInstance().getCodeName(className)
                    + Constants.ServerAddress;
            // 显示请求的全路径
            MLog.e(TAG, "调用接口 get全路径#" +
                    absUrl);
            RequestParams paramsStr = new RequestParams();
            paramsStr.put("data", DataSend);

            HttpUtil.post(absUrl, paramsStr,
                    new AsyncHttpResponseHandler() {

                        // Set by onSuccess or onFailure and read in onFinish, which the handler
                        // runs after either of them, so the callback gets the final outcome from
                        // one place.
                        private Result result;

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers,
                                              byte[] data) {
                            try {

                                JSONObject json = JSON.parseObject(new String(data));
                                if (json != null) {
                                    // Same unwrapping as getScoket, plus an optional event string
                                    // copied onto the Result so callers can read it alongside the
                                    // payload.
                                    if (json.getInteger("code") == 0) {
                                        if (json.containsKey("result")) {
                                            result = new Result(ResultCode.RESULT_OK, json.getString("result"));
                                        }
                                        else {
                                            result = new Result(ResultCode.RESULT_OK, json.toJSONString());
                                        }
                                        if (json.containsKey("event") && result != null) {
                                            result.setEvent(json.getString("event"));
                                        }


                                    } else {
                                        result = new Result(ResultCode.RESULT_FAILED, json.getString("msg"));
                                    }
                                } else {
                                    result = new Result(ResultCode.RESULT_FAILED, "你的网络不给力，请稍后再试");
                                }
                            } catch (Exception e) {

                                // The raw reply is logged so an unparsable body can be inspected;
                                // the caller only gets the generic network message.
                                MLog.e("接收的数据有错", new String(data));
                                result = new Result(ResultCode.RESULT_FAILED, "你的网络不给力，请稍后再试");

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                            throwable.printStackTrace();
                            result = new Result(ResultCode.RESULT_FAILED,
                                    "你的网络不给力，请稍后再试");
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Delivery happens here rather than in onSuccess, so success and
                            // failure reach the callback through the same path.
                            if (callBack != null) {
                                MLog.e("收到" + funcitonName + "数据", result.getObj().toString());
                                callBack.receive(result);
                            }
                        }
                    }, ctx);
        }
    }

    /***
     * get请求
     * @param ctx
     * @param url  请求的地址
     * @param params 参数  params = new ApiParams(); params.put("name", name);
     * @param callBack 回调接口
     */
    public static void get(final Context ctx, String url, ApiParams params, final ApiCallBack callBack) {
        final MyApplication app = ((MyApplication)ctx.getApplicationContext());
        if (!app.isNetworkAvailable()) {
            Result result = new Result(ResultCode.NETWORK_TROBLE, ctx.getString(R.string.error_network_Unavailable));
            if (callBack != null) {
                callBack.receive(result);
            }
        } else {

            MLog.e(TAG, "调用接口:" + url);
            // Stays empty when params is null, so the bare url is requested.
            String paramsStr = "";
            if (params != null) {
                // Builds ?k1=v1&k2=v2 in the map's iteration order, with every key and value
                // passed through Uri.encode; e.g. name = a b gives ?name=a%20b.
                StringBuffer bufferParams = new StringBuffer();
                bufferParams.append("?");
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                Iterator<Map.Entry<String, Object>> iter = entrys.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    MLog.e(TAG, "参数" + key + ":" + val);
                    bufferParams.append(Uri.encode(String.valueOf(key))).append("=").append(Uri.encode(String.valueOf(val))).append("&");
                }
                // Removes the trailing &; with a non-null but empty params it removes the ?
                // instead, leaving paramsStr empty.
                bufferParams.deleteCharAt(bufferParams.length() - 1);
                paramsStr = bufferParams.toString();
            }
            MLog.i(TAG, "调用接口 #" + url + paramsStr);
            HttpUtil.post(url + paramsStr, new AsyncHttpResponseHandler() {

                private Result result;

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        // No JSON unwrapping here: the whole body is returned as RESULT_OK text
                        // for the caller to parse.
                        String content = new String(responseBody);
                        result = new Result(ResultCode.RESULT_OK, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result =
                                new Result(ResultCode.RESULT_FAILED,
                                        ctx.getString(R.string.FAILED));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable throwable) {
                    MLog.e(
                            TAG,
                            "调用接口  #" + url + "# 返回:"
                                    + "\r\n" + throwable.getMessage());
                    result = new Result(ResultCode.RESULT_FAILED,
                            ctx.getString(R.string.FAILED));

                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }


                @Override
                public void onFinish() {
                    super.onFinish();
                    // The callback runs only once a handler has stored a result.
                    if (callBack != null && result != null) {
                        callBack.receive(result);
                    }
                }
            });
        }
    }

    /**
     * Posts params to Constants.upLoadShowImage followed by url and a ?, and returns the raw body
     * as RESULT_OK. ctx must be an Activity, because the application is reached through an
     * Activity cast.
     */
    public static void uploadFile(final Context ctx, String url,
                                  RequestParams params, final ApiCallBack callBack) {

        final MyApplication app = ((MyApplication)((Activity) ctx).getApplication());
        if (!app.isNetworkAvailable()) {
            Result result = new Result(ResultCode.NETWORK_TROBLE, ctx.getString(R.string.error_network_Unavailable));
            if (callBack != null) {
                callBack.receive(result);
            }
        } else {
            String absUrltemp = Constants.upLoadShowImage
                    + url + "?";

            absUrltemp.trim();
            MLog.e(TAG, "调用接口 #"
                    + url + "# 全路径:\r\n"
                    + absUrltemp + params.toString());
            HttpUtil.post(absUrltemp, params,
                    new AsyncHttpResponseHandler() {

                        private Result result;

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] responseBody) {
                            try {
                                String content = new String(responseBody);
                                MLog.e(TAG, "上传图片成功返回 #"
                                        + url + "# 返回:\r\n"
                                        + content);
                                result = new Result(ResultCode.RESULT_OK, content);
                            } catch (Exception e) {
                                result =
                                        new Result(ResultCode.RESULT_FAILED,
                                                ctx.getString(R.string.FAILED));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable throwable) {
                            MLog.e(
                                    TAG,
                                    "上传图片失败返回"
                                            + url + "# 返回:"
                                            + "\r\n" + throwable.getMessage());
                            result = new Result(ResultCode.RESULT_FAILED,
                                    ctx.getString(R.string.FAILED));
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {

                            // Logs the upload percentage, e.g. 512 of 2048 bytes gives round(0.25
                            // * 100) = 25%; a total of 1 is not logged.
                            if (totalSize != 1) {
                                long count = Math.round(bytesWritten * 1.0 / totalSize * 1.0 * 100);
                                MLog.e("上传进度", count + "%");
                            }
                        }


                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null && result != null) {
                                callBack.receive(result);
                            }
                        }
                    }, ctx);
        }
    }

    /**
     * 打包请求值key-value
     */
    private static String packData(String ClassName, String funcitonName,
                                   Object params) {
        MLog.e("模块名", ClassName);
        MLog.e("方法名", funcitonName);
        MLog.e("参数", JSON.toJSONString(params));
        SendtoServerBean send = new SendtoServerBean();
        send.getData().setClassname(ClassName);
        send.getData().setMethod(funcitonName);
        send.getData().setParams(params);
        // The signature is MyTools.getMD5_32 of the signatureBase string with a fixed suffix
        // appended, so any change to classname, method, params, user or the suffix changes it.
        send.setSignature(MyTools.getMD5_32(signatureBase(send.getData()) + "YOUR_SIGNATURE_SALT"));
        // The whole bean, data and signature together, is serialized as one JSON string.
        return JSON.toJSONString(send);
    }

    /**
     * Concatenates labelled fields with no separators between them: e.g. classname Order, method
     * list, params [1,"a"] and user u1 give classname=Ordermethod=listparams=1,auser=u1.
     */
    private static String signatureBase(DataBean bean) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("classname=");
        buffer.append(bean.getClassname());
        buffer.append("method=");
        buffer.append(bean.getMethod());
        buffer.append("params=");
        try {
            // params are round-tripped through JSON so a list or array becomes a JSONArray whose
            // elements are joined with commas; strings appear without quotes and nested objects as
            // their JSON text.
            JSONArray array = JSON.parseArray(JSON.toJSONString(bean.getParams()));
            for (int i = 0; i < array.size(); i++) {
                if (i != array.size() - 1) {
                    buffer.append(array.get(i).toString() + ",");
                } else {
                    buffer.append(array.get(i).toString());
                }
            }
        } catch (Exception ex) {

        }
        // If params cannot be read as a JSON array, the empty catch leaves nothing after params=
        // and user= follows it directly.
        buffer.append("user=");
        buffer.append(bean.getUser());
        return buffer.toString();
    }

}
