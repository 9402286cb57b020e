/*
 * Exercises the library's two ORM layers and its map-based tables against a Robolectric SQLite
 * database. A DBModel subclass is saved, read, updated and deleted; table checks are run; field
 * info is read by reflection; rows are saved and deleted through DBMapHelper and DBPublicData; and
 * the cipher-backed model goes through the same cycle. setUp clears the DBHelper and DBMapHelper
 * singletons through reflection. As a result, each test's initDB or createDB call takes effect on
 * a fresh instance rather than one left over from an earlier test.
 */
package com.dalsanex.arocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.dalsanex.arocklite.db.DBHelper;
import com.dalsanex.arocklite.db.DBMapHelper;
import com.dalsanex.arocklite.db.DBModel;
import com.dalsanex.arocklite.db.DBPublicData;
import com.dalsanex.arocklite.db.Note;
import com.dalsanex.arocklite.dbcipher.CipherNote;
import com.dalsanex.arocklite.dbcipher.DBCipherHelper;
import com.dalsanex.arocklite.dbcipher.DBCipherModel;
import com.dalsanex.arocklite.utils.LYEncryptUtil;
import com.dalsanex.arocklite.utils.LYObjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library: no host app class needed
public class OrmTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // DBHelper and DBMapHelper are process-wide singletons; each test starts from fresh ones.
        for (Class<?> c : new Class<?>[]{DBHelper.class, DBMapHelper.class}) {
            // The static field is looked up by the name mInstance. If either helper renames it,
            // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            // The null target works because the field is static. Clearing it makes the next
            // getInstance call build a new helper.
            f.set(null, null);
        }
    }

    @Test
    public void modelIsSavedQueriedUpdatedAndDeletedWithEncryptedValues() {
        // The arguments are the file name, the table suffix and the key. The raw read below
        // depends on the first two, opening file orm_test and table note_k1.
        DBModel.initDB(ctx, "orm_test", "k1", "secret");
        Note apple = new Note("1", "苹果", 3);
        apple.createTable(ctx);
        apple.saveLocal(ctx);
        // Two rows are saved, so the raw count of 2 below covers both inserts.
        new Note("2", "香蕉", 5).saveLocal(ctx);

        // initDB named the file and the table suffix; values are stored encrypted
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(ctx.getDatabasePath("orm_test").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // This separate read-only connection goes around the ORM, so the title column comes back
        // exactly as stored, not as the ORM would return it.
        Cursor c = raw.rawQuery("select title from note_k1", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // This only shows that the stored text differs from the plain title. It says nothing about
        // which cipher was used.
        assertFalse(c.getString(0).equals("苹果"));
        c.close();
        raw.close();

        // getLocalById returns the base type, hence the cast. Getting the plain title back shows
        // that reads decrypt.
        assertEquals("苹果", ((Note) apple.getLocalById(ctx, "1")).getTitle());
        // The condition is given the plain value 香蕉 and still finds the row whose id is 2.
        assertEquals("2", apple.queryDBModel(ctx, new String[]{"title"}, new String[]{"香蕉"}).get(0).getId());

        apple.setStars(4);
        // Saving an id that already exists updates that row. The count stays at 2 and stars reads
        // back as 4.
        apple.saveLocal(ctx);
        assertEquals(2, apple.getAllLocal(ctx).size());
        assertEquals(4, ((Note) apple.getLocalOwn(ctx)).getStars());

        // querySQL(ctx, sql, className) runs the sql and builds models of that class
        assertEquals(2, DBModel.querySQL(ctx, "select * from note_k1", Note.class.getName()).size());

        // deleteOwn removes by this object's id, so the other note survives and the count drops
        // from 2 to 1.
        apple.deleteOwn(ctx);
        assertNull(apple.getLocalOwn(ctx));
        assertEquals(1, apple.getAllLocal(ctx).size());
    }

    @Test
    public void tableChecksReleaseTheDatabase() {
        // This two-argument initDB gives no suffix or key, which is why the table below is plain
        // note.
        DBModel.initDB(ctx, "orm_tabs");
        DBModel.createTable(ctx, Note.class);
        DBHelper db = DBHelper.getInstance(ctx);
        // tabIsExist is given the class name, while tabIsExistP and tabIsExist_P are given the
        // table name. All must see the same table.
        assertTrue(db.tabIsExist(Note.class.getName()));
        assertTrue(db.tabIsExistP("note"));
        assertTrue(db.tabIsExist_P("note"));
        assertTrue(db.getAllTableName().contains("note"));
        // every open was matched by a close, so the next close shuts the connection
        SQLiteDatabase handle = db.openDatabase();
        // The handle is taken before closing so that isOpen can be read on that same object
        // afterwards.
        db.closeDatabase();
        assertFalse(handle.isOpen());
    }

    @Test
    public void fieldInfoReadsBooleanIsGetters() {
        Note note = new Note("3", "梨", 1);
        note.setDone(true);
        Map<Object, Object> values = new HashMap<>();
        // getFiledsInfo yields maps with name and value keys. They are gathered into one map so a
        // field can be looked up by name.
        for (Object info : LYObjectUtil.getFiledsInfo(note)) {
            values.put(((Map) info).get("name"), ((Map) info).get("value"));
        }
        // The value must be Boolean true for done, which has only an is-prefixed getter.
        assertEquals(true, values.get("done"));
    }

    @Test
    public void mapHelperSavesNumbersDeletesByConditionAndLogsNoPlaintext() {
        // Unlike DBModel, the map helper takes file, suffix and key in createDB, and is then
        // fetched as a singleton.
        DBMapHelper.createDB(ctx, "orm_map", "k1", "secret");
        DBMapHelper db = DBMapHelper.getInstance(ctx);
        db.creatTable("fruit", Arrays.asList("id", "name", "price"));
        Map<String, Object> row = new HashMap<>();
        row.put("id", "a");
        row.put("name", "梨");
        // price goes in as the Integer 3 and comes back as the String "3".
        row.put("price", 3);
        db.saveDBTable(row, "fruit");
        assertEquals("3", db.getMapDataById("fruit", "a").get("price"));
        // Every message logged under the DBMapHelper tag is checked, so no line from that helper
        // may contain the plain name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBMapHelper")) {
            assertFalse(item.msg, item.msg.contains("梨"));
        }

        // The condition map matches on the plain name. Deleting the only row leaves the table
        // empty.
        db.delDataByCondition("fruit", Collections.singletonMap("name", "梨"));
        assertTrue(db.getAllData("fruit").isEmpty());
    }

    @Test
    public void publicDataInsertsAMapRow() {
        // DBPublicData is built from the context alone, with no file name or key, and makes its
        // tables from a plain column list.
        DBPublicData data = new DBPublicData(ctx);
        data.createTable("fruit", Arrays.asList("id", "name"));
        Map<String, String> row = new HashMap<>();
        row.put("id", "a");
        row.put("name", "梨");
        data.insert("fruit", row);
        assertEquals("梨", data.getDataById("fruit", "a").get("name"));
    }

    @Test
    public void cipherModelWorksOverTheSqlcipherStandIn() {
        // The arguments are a database name and a user id. The file on disk is named from the
        // database name, as checked below.
        DBCipherModel.initDB(ctx, "secure", "u1");
        DBCipherModel.createTable(ctx, CipherNote.class);
        CipherNote n = new CipherNote();
        n.setId("7");
        n.setName("x");
        n.saveLocal(ctx);
        n.setName("y");
        // The second save reuses id 7, so it updates in place; the single matching row below
        // confirms this.
        n.saveLocal(ctx);

        assertEquals("y", ((CipherNote) n.getLocalById(ctx, "7")).getName());
        assertEquals(1, DBCipherModel.queryDBModel(ctx, CipherNote.class.getName(),
                new String[]{"name"}, new String[]{"y"}).size());
        // The file name is encryptPassWordWithMD5 of the database name plus .db, not the plain
        // name.
        assertTrue(ctx.getDatabasePath(LYEncryptUtil.encryptPassWordWithMD5("secure") + ".db").exists());
        // saved under a name of its own, the row is looked up where it is written: one row, updated
        n.setName("z");
        // This write goes straight through the helper under the name notes. The checks after it
        // show it still updated the one row with id 7.
        DBCipherHelper.getInstance(ctx).saveDBTable("notes", n);
        assertEquals(1, n.getAllLocal(ctx).size());
        assertEquals("z", ((CipherNote) n.getLocalById(ctx, "7")).getName());
        // Deleting that row leaves no rows in the table.
        n.deleteOwn(ctx);
        assertTrue(n.getAllLocal(ctx).isEmpty());
    }
}
