/*
 * Shows a grid of two kinds of tile: adapter position 0 is always a camera tile, and positions 1
 * onward map to entries 0 onward of the PicInfo list, so the item count is the list size plus one.
 * Picture tiles load their image with Picasso, from a local file or from a URL string depending on
 * the entry's deletable flag. A mask and delete icon appear only while edit mode is on and the
 * entry is deletable. Taps are passed to OnItemActionListener with list indexes, not adapter
 * positions.
 */
package com.priratra.emeibiz.core.upload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Read only while binding, so after a change the tiles show the new mode only once
     * notifyDataSetChanged rebinds them.
     */
    private boolean editMode;

    private OnItemActionListener listener;
    private ArrayList<PicInfo> pics;

    private int imageWidth;
    private int imageHeight;

    public PicAdapter(Context context, ArrayList<PicInfo> pics, OnItemActionListener listener, int imageWidth, int imageHeight) {
        this.context = context;
        this.pics = pics;
        this.listener = listener;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three pictures, position 0 gives CAMERA and positions 1 to 3 give PIC.
        return position > 0 ? ItemType.PIC.ordinal() : ItemType.CAMERA.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CAMERA.ordinal()) {
            View cameraView = LayoutInflater.from(context).inflate(R.layout.item_drawing_camera, null);
            return new CameraViewHolder(cameraView);
        } else if (viewType == ItemType.PIC.ordinal()) {
            View picView = LayoutInflater.from(context).inflate(R.layout.item_drawing_pic, null);
            return new PicViewHolder(picView);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            // Shifts back by one to skip the camera tile, so adapter position 3 binds list entry
            // 2.
            picViewHolder.bindPic(position - 1);
            picViewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return pics.size() + 1;
    }

    enum ItemType {
        CAMERA, PIC
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        }
    }

    private class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * List index of the bound entry, set by bindPic and read by onClick; it matches the list
         * only as of the last bind.
         */
        private int position;

        private ImageView picView;
        private View maskView;
        private ImageView deleteView;

        public PicViewHolder(View itemView) {
            super(itemView);

            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            maskView = itemView.findViewById(R.id.mask);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);

            picView.setOnClickListener(this);
            maskView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        public void bindPic(int position) {
            this.position = position;

            PicInfo info = pics.get(this.position);

            // Deletable entries hold a file path and are loaded as a File; the others are handed
            // to Picasso as a URL string.
            if (info.isCanDel()) {
                Picasso.with(context).load(new File(info.getPicUrl()))
                        .resize(imageWidth, imageHeight)
                        .centerCrop()
                        .placeholder(R.drawable.ic_loading)
                        .into(picView);
            } else {
                Picasso.with(context).load(info.getPicUrl())
                        .resize(imageWidth, imageHeight)
                        .centerCrop()
                        .placeholder(R.drawable.ic_loading)
                        .into(picView);
            }

            // Both conditions are required, so an entry that can't be deleted never shows the
            // delete control, even in edit mode.
            if (editMode && info.isCanDel()) {
                maskView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The mask is registered too but has no case here, so a tap on it reaches no
                // listener method.
                switch (v.getId()) {
                    case R.id.iv_pic:
                        listener.onPicClick(this.position);
                        break;
                    case R.id.iv_delete:
                        // 删除图片
                        PicInfo info = pics.get(this.position);
                        // Checked again at click time, so a non-deletable entry never reaches
                        // onDeleteClick.
                        if (info.isCanDel()) {
                            listener.onDeleteClick(this.position);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Positions given to onPicClick and onDeleteClick are indexes into the picture list, already
     * offset past the camera tile.
     */
    interface OnItemActionListener {
        void onCameraClick();

        void onPicClick(int position);

        void onDeleteClick(int position);
    }
}
