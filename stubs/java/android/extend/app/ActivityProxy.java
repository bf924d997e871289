// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app;

/**
 * Holds what an activity of the library offers to helpers that know it only as an Activity.
 */
public class ActivityProxy {

    /** Implemented by BaseFragmentActivity. */
    public interface IActivityExtend {
        void showLoadingIndicatorDialog(String message);

        void hideLoadingIndicatorDialog();
    }
}
