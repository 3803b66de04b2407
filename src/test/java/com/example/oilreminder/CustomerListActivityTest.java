/*
 * Robolectric tests of the customer list screen. A shared setup stores two customers through
 * TestData, builds and resumes the list, and idles the main looper so the RecyclerView has bound
 * its rows before any test reads them. Tests read row views by adapter position, click rows and
 * buttons, and compare the results against the DBHelper tables and the intents the screen starts.
 * The controller is kept as a field so a test can drive the activity through pause, stop and
 * restart.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CustomerListActivity> controller;
    private CustomerListActivity list;
    private RecyclerView rows;
    private long aliId;

    @Before
    public void twoCustomers() {
        // Sara is inserted before Ali, so Ali appearing first proves the rows are sorted by name
        // and not by insert order.
        TestData.addCustomer(app, "Sara", "09120000002", 0);
        aliId = TestData.addCustomer(app, "Ali", "09120000001", 0);
        controller = Robolectric.buildActivity(CustomerListActivity.class).setup();
        list = controller.get();
        rows = list.findViewById(R.id.recyclerView);
        // Idling runs pending layout work; without it, findViewHolderForAdapterPosition can return
        // null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for positions that are already laid out, and returns the holder's root view for
     * clicks and lookups.
     */
    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsAreSortedByNameAndOpenForEditing() {
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Ali", ((TextView) row(0).findViewById(R.id.customerName)).getText().toString());
        assertEquals("09120000002", ((TextView) row(1).findViewById(R.id.customerPhone)).getText().toString());
        // 52000 and 50000 are the current and last-service kilometers that TestData.addCustomer
        // stores for every customer.
        assertEquals("کیلومتر فعلی: 52000 - آخرین سرویس: 50000",
                ((TextView) row(0).findViewById(R.id.customerKm)).getText().toString());

        row(0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        // The row's id arrives as an int extra and is compared with the long id returned on
        // insert.
        assertEquals(aliId, edit.getIntExtra("customer_id", -1));

        list.findViewById(R.id.btnAddNew).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        // Add-new opens the same form, but without customer_id.
        assertFalse(add.hasExtra("customer_id"));

        list.findViewById(R.id.btnBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteOneThenAll() {
        // Row 0 is Ali, the first name alphabetically, so Ali is the one deleted.
        row(0).findViewById(R.id.btnDelete).performClick();
        // The looper is idled so the removal reaches the adapter before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Sara", ((TextView) row(0).findViewById(R.id.customerName)).getText().toString());
        // moveToFirst returning false means no row with Ali's id is left in the table.
        assertFalse(new DBHelper(app).getCustomerById((int) aliId).moveToFirst());

        list.findViewById(R.id.btnDeleteAll).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        // Delete-all clears both the adapter and the table.
        assertEquals(0, new DBHelper(app).getAllCustomers().getCount());
    }

    @Test
    public void returningToTheListShowsChangedRows() {
        // The insert happens while the activity is stopped, so the new row can appear only through
        // the restart and resume path.
        controller.pause().stop();
        TestData.addCustomer(app, "Bahram", "09120000003", 0);
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        // Bahram sorts between Ali and Sara, so it lands at position 1.
        assertEquals("Bahram", ((TextView) row(1).findViewById(R.id.customerName)).getText().toString());
    }
}
