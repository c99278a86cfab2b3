// Stand-in for myTarget's banner view (outside, not rebuilt): a plain view; a load with a slot id
// calls onLoad, with slot 0 onNoAd, on the main looper; a click on the view calls onClick.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MyTargetView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int slotId;
    private MyTargetViewListener listener;

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    public MyTargetView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    /**
     * adSize is ignored, though myTarget's view sizes its banner by it.
     */
    public void init(int slotId, int adSize) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (slotId != 0) listener.onLoad(this);
            else listener.onNoAd("no slot", this);
        });
    }

    public void start() {
    }

    public void destroy() {
        listener = null;
    }
}
