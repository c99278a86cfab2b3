/*
 * Starts the in-app playable screen for one ad model and reports whether that model's downloaded
 * content is on disk. setModel must be called before startActivity or isReady; both read the
 * stored model, and startActivity passes it to PlayableActivity inside the launch intent.
 */
package com.sw.playablead.scene.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sw.playablead.business.AppContext;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.view.PlayableActivity;

import java.io.File;

/**
 * Use for launching in-app playable
 */

public class PlayableLauncher implements Launchable {

    private PlayableAdModel model;

    @Override
    public void setModel(PlayableAdModel model) {
        this.model = model;
    }

    @Override
    public void startActivity() {
        // When no application context is available, nothing is launched and no error is raised.
        Context c = AppContext.getContext();
        if (c != null) {
            Bundle bundle = new Bundle();
            // The model travels under "playableModel" inside a nested bundle stored as
            // "playableModelBundle", so the receiving screen must unwrap both keys.
            bundle.putParcelable("playableModel", model);
            Intent i = new Intent(c, PlayableActivity.class);
            i.putExtra("playableModelBundle", bundle);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
            // Only an Activity can override its transition; passing 0, 0 shows the playable with
            // no enter or exit animation.
            if (c instanceof Activity){
                ((Activity) c).overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public boolean isReady() {
        // A null model makes getName return "", so this check returns false before localPath is
        // read.
        if (TextUtils.isEmpty(getName()) || model.localPath == null) {
            return false;
        }
        // Ready means the local folder exists and the model holds at least one scene, for example
        // a model with one scene whose folder is on disk.
        File folder = new File(model.localPath);
        return folder.exists() && model != null && model.scenes != null && model.scenes.size() > 0;
    }

    public String getName() {
        return model != null ? model.name : "";
    }
}
