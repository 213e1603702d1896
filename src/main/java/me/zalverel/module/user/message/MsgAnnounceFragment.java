package me.zalverel.module.user.message;

/**
 * The announcement page of the message centre: the notice page for message type 2, without the
 * edit mode.
 */
public class MsgAnnounceFragment extends MsgNoticeFragment {

    @Override
    protected int messageType() {
        return 2;
    }

    @Override
    protected boolean isEditMode() {
        return false;
    }
}
