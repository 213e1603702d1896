package me.zalverel.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import me.zalverel.hci.HciActivity;
import me.zalverel.utils.Constant;
import me.zalverel.views.X5WebView;

/**
 * Base of the module fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * H5 page base, taken when the fragment is created.
     */
    protected String baseUrl = Constant.BASE_URL;

    /**
     * The same configured X5WebView the host screen builds; the fragment must be attached to an
     * HciActivity.
     */
    public X5WebView initX5(Context context) {
        return ((HciActivity) getActivity()).initX5(context);
    }
}
