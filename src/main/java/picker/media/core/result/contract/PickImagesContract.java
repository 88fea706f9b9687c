package picker.media.core.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import app.model.PickerConfig;
import app.ui.PickerActivity;

import java.util.ArrayList;

/**
 * Opens the image picker with a config and hands back the chosen paths with the config's request
 * code.
 */
public final class PickImagesContract extends ActivityResultContract<PickerConfig, PickImagesContract.Result> {
    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    @Override
    public Intent createIntent(Context context, PickerConfig config) {
        return new Intent(context, PickerActivity.class).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    public Result parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new Result(false, 0, new ArrayList<>());
        }
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_PATHS);
        return new Result(true, intent.getIntExtra(EXTRA_REQUEST_CODE, 0), paths == null ? new ArrayList<>() : paths);
    }

    /**
     * What the picker answered: success, the request code and the chosen paths in order.
     */
    public static final class Result {
        private final boolean success;
        private final int requestCode;
        private final ArrayList<String> paths;

        public Result(boolean success, int requestCode, ArrayList<String> paths) {
            this.success = success;
            this.requestCode = requestCode;
            this.paths = paths;
        }

        public boolean isSuccess() { return success; }

        public int getRequestCode() { return requestCode; }

        public ArrayList<String> getPaths() { return paths; }

        /** The first chosen path, or null when none was chosen. */
        public String getPath() { return paths.isEmpty() ? null : paths.get(0); }
    }
}
