package lib.mark.month.support;

import android.app.Activity;

/** Asks for permissions for a tool; the callback runs once they are granted. */
public interface PermissionRequester {

    void request(Activity activity, String title, String content, String[] permissions, Callback callback);

    interface Callback {
        void onSuccess();
    }
}
