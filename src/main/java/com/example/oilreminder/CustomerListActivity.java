/*
 * Shows every customer sorted by name and keeps the list current by requerying after a single
 * delete, a delete-all, and on onRestart. Tapping a row opens MainActivity with the row's id under
 * "customer_id"; the add button opens it with no extra. loadCustomers builds the adapter on its
 * first call and afterwards swaps in a fresh cursor, which closes the previous one. onDestroy
 * swaps in null to close the last cursor, then closes the helper.
 */
package com.example.oilreminder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomerListActivity extends AppCompatActivity {
    
    private DBHelper dbHelper;
    private RecyclerView recyclerView;
    private CustomerAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        
        // One helper serves the activity's whole lifetime and is closed in onDestroy.
        dbHelper = new DBHelper(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        loadCustomers();
        
        Button btnBack = findViewById(R.id.btnBack);
        Button btnAddNew = findViewById(R.id.btnAddNew);
        Button btnDeleteAll = findViewById(R.id.btnDeleteAll);
        
        btnBack.setOnClickListener(v -> finish());
        btnAddNew.setOnClickListener(v -> {
            Intent intent = new Intent(CustomerListActivity.this, MainActivity.class);
            startActivity(intent);
        });
        
        // Rows are removed immediately, then the list is requeried so it shows the emptied table.
        btnDeleteAll.setOnClickListener(v -> {
            dbHelper.deleteAllCustomers();
            loadCustomers(); // بارگذاری مجدد پس از حذف تمام اطلاعات
        });
    }
    
    /**
     * Runs a new query on each call; the first call creates and attaches the adapter, and later
     * calls hand the new cursor to swapCursor.
     */
    private void loadCustomers() {
        Cursor cursor = dbHelper.getAllCustomers();
        if (adapter == null) {
            adapter = new CustomerAdapter(this, cursor, new CustomerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int customerId) {
                    openCustomerDetails(customerId);
                }
                
                @Override
                public void onDeleteClick(int customerId) {
                    // The delete goes by database id, then a requery replaces the cursor so the
                    // removed row disappears.
                    dbHelper.deleteCustomer(customerId);
                    loadCustomers(); // بارگذاری مجدد پس از حذف
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from adding or editing a customer: requery so the list shows the changes.
        loadCustomers();
    }
    
    private void openCustomerDetails(int customerId) {
        Intent intent = new Intent(CustomerListActivity.this, MainActivity.class);
        // The extra carries the database id, the same value the adapter read from the id column.
        intent.putExtra("customer_id", customerId);
        startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in null closes the last open cursor before the helper itself is closed.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        dbHelper.close();
    }
}
