package com.share;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享bean
 */
public class ShareModel {
    //基本属性
    private String title;
    private String text ;
    private String imageUrl;
    /**
     * Stays -1 unless a drawable id is set. The four-argument factory never sets it.
     */
    private int imageId = -1;
    private String url;
    private int ShareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty values are ignored, and the previous URL is kept.
        if(!TextUtils.isEmpty(imageUrl)){
            this.imageUrl = imageUrl;
        }
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getShareType() {
        return ShareType;
    }

    public void setShareType(int shareType) {
        ShareType = shareType;
    }
    //图片为本地路径或存在时使用的Model
    public static ShareModel newShareModel(String title , String text , String imgurl ,String url){
        ShareModel model = new ShareModel();
        model.setImageUrl(imgurl);
        // Empty text becomes a single space, so models from the factories never have empty text.
        model.setText(TextUtils.isEmpty(text) ? " " : text);
        model.setTitle(title);
        model.setUrl(url);
        return model;
    }
    //图片为Drawable资源时使用的Model
    public static ShareModel newShareModel(String title , String text ,String imgurl , int imgid,String url){
        ShareModel model = new ShareModel();
        model.setImageUrl(imgurl);
        model.setImageId(imgid);
        model.setText(TextUtils.isEmpty(text) ? " " : text);
        model.setTitle(title);
        model.setUrl(url);
        return model;
    }
    //Model转换成JSON字符串
    public String toJsonStr(int count){
        try {
            JSONObject object = new JSONObject();
            // A null value leaves the key out of the JSON. JsonStrToThis reads a missing url or
            // imageUrl back as null and fails on getString for a missing title or text.
            object.put("title",title);
            object.put("text",text);
            object.put("url",url);
            object.put("imageUrl",imageUrl);
            object.put("imageId",imageId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A retry repeats the same work. With count 3 there are at most 3 attempts before
            // null, and count 1 or less gives a single attempt.
            int n = count - 1;
            //出错时重试，总次数由 count 决定
            return n > 0 ? toJsonStr(n) : null;
        }
    }
    //JSON字符串转换成Model
    public static ShareModel JsonStrToThis(String jsonStr,int count){
        try {
            JSONObject object = new JSONObject(jsonStr);
            ShareModel model = new ShareModel();
            // getString throws on a missing key, so JSON without title or text returns null after
            // all retries. A missing url or imageUrl, as toJsonStr writes for null, stays null.
            model.setTitle(object.getString("title"));
            model.setText(object.getString("text"));
            model.setUrl(object.optString("url", null));
            model.setImageUrl(object.optString("imageUrl", null));
            model.setImageId(object.getInt("imageId"));
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            int n = count - 1;
            //出错时重试，总次数由 count 决定
            return n > 0 ? JsonStrToThis(jsonStr,n) : null;
        }
    }

}
