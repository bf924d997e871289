// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app;

import android.app.Dialog;
import android.extend.util.AndroidUtils;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.extend.R;

/**
 * Base of the app's activities: hosts BaseFragments (see BaseFragment.add) and shows one
 * loading dialog (layout default_loading_indicator, its text in the view "message").
 */
public class BaseFragmentActivity extends FragmentActivity implements ActivityProxy.IActivityExtend {

    private Dialog mLoadingDialog;
    private int mLoadingTheme;

    public BaseFragmentActivity() {
    }

    /** With the default loading text. */
    public void showLoadingIndicatorDialog() {
        showLoadingIndicatorDialog(getString(R.string.default_loading_text));
    }

    /** With the default loading text and the percentage done. */
    public void showLoadingindicatorDialog(int progress) {
        showLoadingIndicatorDialog(getString(R.string.default_loading_text) + " " + progress + "%");
    }

    @Override
    public void showLoadingIndicatorDialog(String message) {
        showLoadingIndicatorDialog(message, R.style.NoFrameDialog);
    }

    /**
     * Shows the dialog in the given theme, or changes its text when it is already shown.
     */
    public void showLoadingIndicatorDialog(final String message, final int theme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog == null || mLoadingTheme != theme) {
                    dismissLoadingDialog();
                    mLoadingDialog = new Dialog(BaseFragmentActivity.this, theme);
                    mLoadingDialog.setContentView(R.layout.default_loading_indicator);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingTheme = theme;
                }
                ((TextView) mLoadingDialog.findViewById(R.id.message)).setText(message);
                mLoadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoadingIndicatorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showToast(String message) {
        AndroidUtils.showToast(this, message);
    }

    /** Pops the top of the fragment back stack; false when it was empty. */
    public boolean popBackStackImmediate() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
