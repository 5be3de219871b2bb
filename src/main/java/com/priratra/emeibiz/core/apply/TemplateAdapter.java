package com.priratra.emeibiz.core.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.emeibiz.R;

import java.util.ArrayList;

/**
 * 模板列表适配器: 普通模式下点击选择模板, 编辑模式下显示编辑和删除按钮
 */
public class TemplateAdapter extends BaseAdapter {

    public interface TemplateActionListener {
        void onItemSelected(int index);

        void onItemEdit(int index);

        void onItemDelete(int index);
    }

    private class ViewHolder {
        TextView nameText;
        View editButton;
        View deleteButton;
    }

    private Context context;
    private ArrayList<ApplyTemplate> templates;
    private TemplateActionListener listener;
    private boolean editMode;

    public TemplateAdapter(Context context, ArrayList<ApplyTemplate> templates, TemplateActionListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_template, null);

            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_template_name);
            viewHolder.editButton = convertView.findViewById(R.id.tv_template_edit);
            viewHolder.deleteButton = convertView.findViewById(R.id.tv_template_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(templates.get(position).getName());
        viewHolder.editButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    listener.onItemSelected(position);
                }
            }
        });
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(position);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(position);
            }
        });

        return convertView;
    }

}
