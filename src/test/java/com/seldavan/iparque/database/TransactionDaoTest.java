/*
 * Checks the transaction DAO on a fresh empty in-memory database per test. Rows are filtered by
 * operation type and a list of status codes, rewritten with an update that returns the changed-row
 * count, and deleted by status code. A second insert of the same token with the same first
 * constructor value fails with a constraint error. The same token with a different first value is
 * accepted.
 */
package com.seldavan.iparque.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import com.seldavan.iparque.database.dao.TransactionDao;
import com.seldavan.iparque.database.entities.PayPayTransaction;
import com.seldavan.iparque.database.entities.Transaction;
import com.seldavan.iparque.database.entities.Transaction.OperationType;
import com.seldavan.iparque.database.entities.Transaction.Status;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The MBWay top-ups TransactionsManager keeps until the gateway settles them.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionDaoTest {
    /**
     * Start date given to every row. It is compared after a read-back to show the date survives
     * storage.
     */
    private static final DateTime START = new DateTime(2024, 3, 1, 10, 0);

    private AppDatabase db;
    private TransactionDao dao;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.transactionDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void pendingBalanceTransactionsAreSettledAndCleared() {
        // The generated row id is kept so t1 can be told apart later without relying on result
        // order.
        long id = dao.insertOrAbort(balance("t1", Status.PENDING));
        dao.insertOrAbort(balance("t2", Status.TRANSITIONED));
        dao.insertOrAbort(balance("t3", Status.CANCELLED));
        // A pending row of another operation type, which the type filter must leave out.
        dao.insertOrAbort(new PayPayTransaction(1, 9, "t4", 500, Status.PENDING, OperationType.PARKING_PAYMENT, START));

        // Balance rows that are pending or transitioned: t1 and t2. Cancelled t3 and the payment
        // t4 are left out, giving 2.
        List<Transaction> pending = dao.getAll(OperationType.BALANCE.getCode(),
                Arrays.asList(Status.PENDING.getCode(), Status.TRANSITIONED.getCode()));
        assertEquals(2, pending.size());
        // Chosen by id because getAll's order is not assumed.
        Transaction first = pending.get(0).getId() == id ? pending.get(0) : pending.get(1);
        assertEquals("t1", first.getToken());
        assertEquals(Status.PENDING, first.getStatus());
        assertEquals(START, first.getStartDate());

        first.setStatus(Status.COMPLETED);
        first.setEndDate(START.plusMinutes(2));
        // The update returns 1, the number of rows it changed.
        assertEquals(1, dao.updateOrRollback(first));
        // Only t1 now has the completed code, so 1 row is deleted and t2 remains as the single
        // open balance row.
        assertEquals(1, dao.deleteAllCompleted(Status.COMPLETED.getCode()));
        assertEquals(1, dao.getAll(OperationType.BALANCE.getCode(), Arrays.asList(Status.PENDING.getCode(), Status.TRANSITIONED.getCode())).size());
    }

    @Test
    public void aTokenIsSavedOncePerEntity() {
        dao.insertOrAbort(balance("t1", Status.PENDING));
        try {
            // The duplicate insert must throw SQLiteConstraintException. fail() catches an insert
            // that went through.
            dao.insertOrAbort(balance("t1", Status.PENDING));
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        // A positive row id means the insert succeeded once the first constructor value is 2
        // instead of 1.
        assertTrue(dao.insertOrAbort(new PayPayTransaction(2, 9, "t1", 500, Status.PENDING, OperationType.BALANCE, START)) > 0);
    }

    /**
     * Every field is fixed except the token and the status.
     */
    private static Transaction balance(String token, Status status) {
        return new PayPayTransaction(1, 9, token, 1000, status, OperationType.BALANCE, START);
    }
}
