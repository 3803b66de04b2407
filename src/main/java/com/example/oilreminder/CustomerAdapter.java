/*
 * Binds rows of a database Cursor to list items. For each visible position it moves the cursor
 * there, reads five columns by name, fills three text views and hooks both the row tap and the
 * delete button to the listener with that row's database id. The adapter holds one cursor at a
 * time: swapCursor closes the current one before taking the next, and a null cursor makes the list
 * empty.
 */
package com.example.oilreminder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> {
    
    /**
     * Both callbacks receive the value of the id column, not the adapter position, so they stay
     * correct after the list is re-sorted or requeried.
     */
    public interface OnItemClickListener {
        void onItemClick(int customerId);
        void onDeleteClick(int customerId);
    }
    
    private Context context;
    private Cursor cursor;
    private OnItemClickListener listener;
    
    public CustomerAdapter(Context context, Cursor cursor, OnItemClickListener listener) {
        this.context = context;
        this.cursor = cursor;
        this.listener = listener;
    }
    
    /**
     * The old cursor is closed here, so callers must not read it after the swap; passing null
     * shows an empty list because getItemCount then returns 0.
     */
    public void swapCursor(Cursor newCursor) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        // A full refresh is used because the new cursor can differ from the old one in any row.
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customer, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position the cursor cannot reach returns without touching the holder.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        
        // Indices are looked up by name on every bind; a query missing any of these columns makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        int idIndex = cursor.getColumnIndexOrThrow(DBHelper.COL_ID);
        int nameIndex = cursor.getColumnIndexOrThrow(DBHelper.COL_NAME);
        int phoneIndex = cursor.getColumnIndexOrThrow(DBHelper.COL_PHONE);
        int kmIndex = cursor.getColumnIndexOrThrow(DBHelper.COL_KM);
        int lastServiceIndex = cursor.getColumnIndexOrThrow(DBHelper.COL_LAST_SERVICE);
        
        int id = cursor.getInt(idIndex);
        String name = cursor.getString(nameIndex);
        String phone = cursor.getString(phoneIndex);
        int kilometer = cursor.getInt(kmIndex);
        int lastService = cursor.getInt(lastServiceIndex);
        
        holder.nameText.setText(name);
        holder.phoneText.setText(phone);
        // For kilometer 12000 and last service 10000 the text reads the Persian label, 12000, a
        // dash, the second label, then 10000.
        holder.kmText.setText("کیلومتر فعلی: " + kilometer + " - آخرین سرویس: " + lastService);
        
        // The id is captured when the row is bound, so a later click reports this row's id no
        // matter where the cursor has moved since.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(id));
        holder.btnDelete.setOnClickListener(v -> listener.onDeleteClick(id));
    }
    
    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
    
    /**
     * Looks up the four views once per inflated item, so rebinding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, phoneText, kmText;
        ImageButton btnDelete;
        
        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.customerName);
            phoneText = itemView.findViewById(R.id.customerPhone);
            kmText = itemView.findViewById(R.id.customerKm);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
