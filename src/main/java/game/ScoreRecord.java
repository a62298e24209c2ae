/*
 * Keeps the ranking table in memory and in the record store. load rebuilds records from the stored
 * bytes. insert places a new row by score and writes the whole list back through save. qualifies
 * decides beforehand whether a score would enter. The stored form is a count followed by name,
 * score and extra for each row, so load and save must keep the same field order.
 */
package game;

import solrolia.rms.RmsDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * One row of the top-10 ranking; records holds the rows, best first, kept in the store as one
 * record.
 */
public class ScoreRecord {
    /**
     * Holds ScoreRecord elements, highest score first, at most 10 after insert.
     */
    public static Vector records = new Vector();
    public String name;
    public int score;
    /** Kept and saved with the record. */
    public int extra;
    /** The row that blinks on the ranking; not saved. */
    public boolean current = false;

    public ScoreRecord(String name, int score, int extra) {
        this.name = name;
        this.score = score;
        this.extra = extra;
    }

    /**
     * Reads the store's record into records; an empty store leaves records empty.
     */
    public static void load(RmsDB db) throws Exception {
        // The list is cleared first, so an empty store leaves no stale rows.
        records.removeAllElements();
        byte[] data = db.readFirst();
        if (data == null) return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            records.addElement(new ScoreRecord(in.readUTF(), in.readInt(), in.readInt()));
        }
        in.close();
    }

    public static void save(RmsDB db) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(records.size());
        for (int i = 0; i < records.size(); i++) {
            ScoreRecord rec = (ScoreRecord) records.elementAt(i);
            out.writeUTF(rec.name);
            out.writeInt(rec.score);
            out.writeInt(rec.extra);
        }
        out.close();
        db.write(bytes.toByteArray());
    }

    /**
     * True while the list has room, or for a score above the lowest one.
     */
    public static boolean qualifies(ScoreRecord rec) {
        // A full list lets in only a score strictly above its last row: with 200 last, 200 fails
        // and 201 passes. This relies on the last element being the lowest.
        return records.size() < 10
                || rec.score > ((ScoreRecord) records.lastElement()).score;
    }

    /**
     * Puts rec before the first lower score, so an equal score stays below the older one, drops
     * the 11th and saves.
     */
    public static void insert(ScoreRecord rec, RmsDB db) throws Exception {
        int i = 0;
        // Using >= skips past equal scores. A tie with the row at index 5 therefore lands at index
        // 6.
        while (i < records.size() && ((ScoreRecord) records.elementAt(i)).score >= rec.score) {
            i++;
        }
        records.insertElementAt(rec, i);
        if (records.size() > 10) {
            // Index 10 is the 11th row, the lowest once rec is in.
            records.removeElementAt(10);
        }
        save(db);
    }
}
