/*
 * Holds its own copy of the rows and binds them into recycled row views. The callback, which must
 * be set before the list draws, decides each row's spinner and highlight and binds the action view
 * last. setData replaces all rows at once and refreshes the list.
 */
package com.prirovik.music.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.music.R;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.models.AudioList;

/**
 * Track rows: title, duration, a spinner while the track loads, the row highlighted while it
 * plays, and an action view ("Use") that the callback binds.
 */
public abstract class AudioAdapter extends BaseAdapter {

    public interface Callback {
        boolean isAudioLoading(Audio audio);

        boolean isAudioPlaying(Audio audio);

        void onBindItem(ViewHolder holder, int position);
    }

    public static class ViewHolder {
        public TextView title;
        public TextView duration;
        public View loading;
        public View actionView;
    }

    private final LayoutInflater inflater;
    private final AudioList data = new AudioList();
    private Callback callback;

    protected AudioAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(AudioList list) {
        data.clear();
        // Copies the given rows, so later changes to that list don't show until setData is called
        // again.
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The track at the position, or null past the rows (e.g. the list footer).
     */
    public Audio getAudio(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in its tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_audio_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.music_item_title);
            holder.duration = convertView.findViewById(R.id.music_item_duration);
            holder.loading = convertView.findViewById(R.id.music_item_loading);
            holder.actionView = convertView.findViewById(R.id.music_item_action);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Audio audio = data.get(position);
        holder.title.setText(audio.getTitle());
        // The duration is cut to whole seconds and formatted as elapsed time: 125.7 gives 02:05.
        holder.duration.setText(DateUtils.formatElapsedTime((long) audio.getDuration()));
        // Both states are set on every bind, either way, so a recycled row never carries another
        // track's spinner or highlight.
        holder.loading.setVisibility(callback.isAudioLoading(audio) ? View.VISIBLE : View.GONE);
        convertView.setActivated(callback.isAudioPlaying(audio));
        // Called last, so the callback can override anything set above for this row.
        callback.onBindItem(holder, position);
        return convertView;
    }
}
