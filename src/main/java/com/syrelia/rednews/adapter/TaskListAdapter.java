/*
 * Shows a list of plain strings, one per row, in the text view of the item_task_message layout.
 */
package com.syrelia.rednews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrelia.android.R;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    /**
     * getItemCount treats a null list as empty, so no row is bound until a list is assigned.
     */
    private List<String> messages;

    private Context context;

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated against the parent without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_message, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so the list is non-null and the
        // index is in range here.
        String message = messages.get(position);

        holder.messageText.setText(message);
    }


    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv);

        }
    }
}
