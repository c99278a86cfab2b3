/*
 * Messages live in a list owned by the fragment and touched only on the main thread, so the list
 * needs no lock. addMessage posts each append there and refreshes the adapter if a view exists.
 * Messages that arrive before the view is built are kept, and they appear once onCreateView
 * attaches a new adapter over the same list.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.identity.AdResourceHelper;

import java.util.ArrayList;

/**
 * The event log beside the debug list: one row per message, newest last.
 */
public class UPLogMessageDebugFragment extends Fragment {

    /**
     * Outlives the view: when the view is rebuilt, the new adapter shows every message received so
     * far.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    private LogAdapter adapter;

    public static UPLogMessageDebugFragment newInstance() {
        return new UPLogMessageDebugFragment();
    }

    /**
     * May be called from any thread; the row is added on the main thread.
     */
    public void addMessage(final String message) {
        AdResourceHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                // notifyDataSetChanged rebinds every visible row rather than only the new last
                // one.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LogAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout and its TextView are looked up by resource name at run time, so both
            // must exist in the app's resources under these names.
            return new LogViewHolder(LayoutInflater.from(getContext()).inflate(AdResourceHelper.getResourceId(getContext(), "layout", "ad_item_debug_log_view"), parent, false));
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            holder.messageView.setText(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class LogViewHolder extends RecyclerView.ViewHolder {
            TextView messageView;

            LogViewHolder(View itemView) {
                super(itemView);
                messageView = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "log_message"));
            }
        }
    }
}
