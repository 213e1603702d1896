package com.share;

/**
 * Callbacks of one share: the panel reports the chosen platform, the start of the share, and the
 * result (a WeChat share's result comes back through ConstantsCallBack).
 */
public abstract class ThirdUIListener {
    private final ShareModel shareModel;

    public ThirdUIListener(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public ShareModel getShareModel() {
        return shareModel;
    }

    public abstract void onComplete(Object response);

    public abstract void onError(int code, String msg);

    public abstract void onCancel();

    public abstract void shareStarted();

    public abstract void sharePrepare(int platform);
}
