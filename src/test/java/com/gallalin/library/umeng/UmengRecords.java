package com.gallalin.library.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallalin.library.example.ExampleHost;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * What the Umeng tests share: the host with the SDK's log on and the app pre-registered, and reads of
 * what the SDK recorded. The SDK initialises once a process, so each Umeng job has a test class of
 * its own (surefire gives each class its own JVM).
 */
public abstract class UmengRecords {
    static final String APP_KEY = "5f0000000000000000000001";

    ExampleHost host;
    Context context;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost();
        context = RuntimeEnvironment.getApplication();
        host.run("LDUmeng.setLogEnabled(true)");
        host.run("LDUmeng.preRegisterApp(\"" + APP_KEY + "\", {\"channel\": \"store\"})");
    }

    /**
     * The SDK records on its own threads: time passes until what it recorded shows.
     */
    <T> T poll(Supplier<T> read) throws Exception {
        T value = read.get();
        for (int i = 0; i < 300 && (value == null || value.equals(new ArrayList<>())); i++) {
            Thread.sleep(20);
            host.run("wait(100)");
            value = read.get();
        }
        return value;
    }

    List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        File file = context.getDatabasePath("ua.db");
        if (!file.exists()) return values;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query(table, new String[] {column}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        } catch (RuntimeException e) {
            // the SDK has not made its tables yet
        }
        return values;
    }

    SharedPreferences sessions() {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }
}
