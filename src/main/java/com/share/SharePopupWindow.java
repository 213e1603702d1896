/*
 * Shows a bottom share panel and sends the listener's content to WeChat. The constructor shows a
 * button for each bit set in shareFlag. A click closes the panel and calls shareToWeChat for the
 * chosen scene. shareToWeChat calls the listener's sharePrepare, builds a web-page or text
 * message, stores the listener in ConstantsCallBack and sends the request, and the reply later
 * reaches that stored listener.
 */
package com.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

/**
 * Bottom panel of share targets. shareFlag is a bit set: 0x01 WeChat friend, 0x02 WeChat moments
 * (3 shows both); the same values are passed to sharePrepare.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Bit values, so they can be OR-ed: WECHAT | MOMENTS is 3.
     */
    public static final int WECHAT = 0x01;
    public static final int MOMENTS = 0x02;
    /**
     * Receives sharePrepare, shareStarted and onError for a share started from this panel.
     */
    private final ThirdUIListener listener;

    public SharePopupWindow(Context context, int shareFlag, ThirdUIListener listener) {
        // The fourth argument makes the popup focusable, so it takes key events such as Back while
        // it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        // Outside-touch dismissal is paired with a background drawable, the combination
        // PopupWindow uses to close on taps outside the panel.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View root = getContentView();
        View wechat = root.findViewById(R.id.share_popup_wechat);
        View moments = root.findViewById(R.id.share_popup_moments);
        // Example: with shareFlag 2, 2 & 1 = 0 hides the friend button and 2 & 2 = 2 shows the
        // moments button. With 3, both are shown.
        wechat.setVisibility((shareFlag & WECHAT) != 0 ? View.VISIBLE : View.GONE);
        moments.setVisibility((shareFlag & MOMENTS) != 0 ? View.VISIBLE : View.GONE);
        wechat.setOnClickListener(this);
        moments.setOnClickListener(this);
        root.findViewById(R.id.share_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the panel first, so the cancel button needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.share_popup_wechat) {
            shareToWeChat(WECHAT, listener);
        } else if (v.getId() == R.id.share_popup_moments) {
            shareToWeChat(MOMENTS, listener);
        }
    }

    /**
     * Sends the listener's ShareModel to WeChat (a web page, or text when there is no url); the
     * result arrives in WXEntryActivity through ConstantsCallBack.
     */
    public static void shareToWeChat(int platform, ThirdUIListener listener) {
        // sharePrepare runs before the install check, so it is called even when the share then
        // fails with ERR_UNSUPPORT.
        listener.sharePrepare(platform);
        IWXAPI api = HciApplication.getInstanceIWXAPI();
        if (!api.isWXAppInstalled()) {
            listener.onError(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信");
            return;
        }
        ShareModel model = listener.getShareModel();
        WXMediaMessage msg;
        // With no url, title and text are joined with one space, e.g. "Match" and "Go" give "Match
        // Go".
        if (TextUtils.isEmpty(model.getUrl())) {
            WXTextObject text = new WXTextObject(model.getTitle() + " " + model.getText());
            msg = new WXMediaMessage(text);
            msg.description = text.text;
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(model.getUrl()));
            msg.title = model.getTitle();
            msg.description = model.getText();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is built from the current time, so requests sent in different
        // milliseconds get different ids.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // Only MOMENTS selects the timeline. Any other value, including 3, goes to a chat session.
        req.scene = platform == MOMENTS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The listener is stored before sendReq so that WXEntryActivity finds it when the reply
        // arrives. It is cleared again below if the request never leaves.
        ConstantsCallBack.CallBackListener = listener;
        // shareStarted comes before sendReq, so a listener can get onError after shareStarted.
        listener.shareStarted();
        if (!api.sendReq(req)) {
            ConstantsCallBack.CallBackListener = null;
            listener.onError(BaseResp.ErrCode.ERR_SENT_FAILED, "分享失败");
        }
    }
}
