/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK and its sample helper DemoHelper, which apps copy
 * into their own package (here im.maka.huiyao). The MSA SDK reads the advertising ids from the phone maker's id
 * service; no such service exists here, so the device answers as one without OAID support: the ids are reported
 * unsupported and empty.
 */
package im.maka.huiyao;

import android.content.Context;
import android.util.Log;

public class DemoHelper {
    public interface AppIdsUpdater {
        void onIdsValid(String ids);

        void onGetOAID(String oaid);
    }

    private final AppIdsUpdater mListener;

    public DemoHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public void getDeviceIds(Context context) {
        Log.i("DemoHelper", "no OAID service on this device (" + context.getPackageName() + ")");
        String oaid = "";
        if (mListener != null) {
            mListener.onIdsValid("support: false\nOAID: " + oaid + "\nVAID: \nAAID: \n");
            mListener.onGetOAID(oaid);
        }
    }
}
