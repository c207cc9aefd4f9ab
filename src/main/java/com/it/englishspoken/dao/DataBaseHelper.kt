/*
 * Serves the app's lesson content from a bundled SQLite database that ships encrypted in the
 * assets. On first start, createDataBase finds no file at DB_PATH, clears that directory and
 * decrypts the asset into it with AES-CBC, taking the IV from the asset's first 16 bytes.
 * openDataBase must then run before any method that reads myDataBase, or those calls throw on its
 * !! check. The query methods map rows from category, conversation, idiom, verbal quiz, story and
 * application tables into Kahani or QustionAnswerDTO lists. Some use myDataBase and others the
 * helper's writableDatabase or readableDatabase; both open the same file, and close shuts both.
 */
package com.it.englishspoken.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import android.widget.Toast

import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.dto.QustionAnswerDTO

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Version 1 with an empty onCreate and onUpgrade, so schema and rows come only from the decrypted
 * asset, never from SQL run by the helper.
 */
class DataBaseHelper(private val mycontext: Context) :
    SQLiteOpenHelper(mycontext, DB_NAME, null, 1) {

    /**
     * A second connection, opened read-write by openDataBase, null until then and closed in close.
     */
    private var myDataBase: SQLiteDatabase? = null

    /**
     * DB_PATH lives in the companion, so every instance shares it; the init block sets it to the
     * directory of mycontext.getDatabasePath(DB_NAME), the file the helper's own connection opens.
     */
    companion object {

        /**
         * The same name is used for the encrypted asset and for the decrypted file in the
         * databases directory.
         */
        private var DB_NAME = "english_speaking_v_1_0_2.db"

        private var DB_PATH = ""
        private var KEY_ID = "id"
        private var STORY = "story"

        private var TAG = DataBaseHelper::class.java.simpleName
        private var TITLE = "title"
    }


    init {
        DB_PATH = mycontext.getDatabasePath(DB_NAME).parent + "/"
    }

    //DATABASE key
    fun getEncryptionKey(): String {
        // decrypt turns the returned text into the AES key by taking its UTF-8 bytes.
        val encryptionKey = StringBuffer()
        encryptionKey.append("ENCRYPTION_KEY_PLACEHOLDER")
        return encryptionKey.toString()
    }



    /**
     * The cursor starts before the first row, so each of the count passes calls moveToNext first.
     * An empty becategory table gives an empty list.
     */
    fun getAllBasicEnglishTitles(): ArrayList<Kahani> {
        val title = ArrayList<Kahani>()
        val sql = "SELECT * FROM becategory"

        val mCur = myDataBase!!.rawQuery(sql, null)
        val count = mCur.count

        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("name"))
            val id = mCur.getInt(mCur.getColumnIndex("id"))

            val kahani = Kahani()
            kahani.id = id
            kahani.name = titles
            title.add(kahani)
            i++
        }
        mCur.close()
        return title
    }


    /**
     * Columns are read by position (0 id, 1 category id, 2 title, 3 audio, 4 audio key), so the
     * table's column order must match. A row whose read throws is printed and left out, while the
     * other rows are still returned.
     */
    fun getBasicEnglishById(id: Int): ArrayList<Kahani> {
        val kahaniList = ArrayList<Kahani>()
        val selectQuery = "SELECT  * FROM beconversation_qa WHERE category_id='$id'"
        @SuppressLint("Recycle") val cursor = writableDatabase.rawQuery(selectQuery, null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {
                    val kahani = Kahani()
                    kahani.id = cursor.getInt(0)
                    kahani.categoryId = cursor.getInt(1)
                    kahani.title = cursor.getString(2)
                    kahani.audio = cursor.getString(3)
                    kahani.audioKey = cursor.getString(4)
                    kahaniList.add(kahani)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } while (cursor.moveToNext())
        }
        cursor.close()
        return kahaniList
    }
    /**
     * Uses the same positional mapping as getBasicEnglishById, filtered by conversation type, but
     * without the per-row catch, so one failing row ends the whole call.
     */
    fun getBasicConversationById(id: Int): ArrayList<Kahani> {
        val kahaniList = ArrayList<Kahani>()
        val selectQuery = "SELECT  * FROM ecconversation WHERE conversation_type_id='$id'"
        @SuppressLint("Recycle") val cursor = writableDatabase.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                val kahani = Kahani()
                kahani.id = cursor.getInt(0)
                kahani.categoryId = cursor.getInt(1)
                kahani.title = cursor.getString(2)
                kahani.audio = cursor.getString(3)
                kahani.audioKey = cursor.getString(4)
                kahaniList.add(kahani)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return kahaniList
    }



    fun getAllConversationTitles(): ArrayList<Kahani> {
        val title = ArrayList<Kahani>()

        val sql = "SELECT * FROM ectopic"

        val mCur = myDataBase!!.rawQuery(sql, null)
        val count = mCur.count
        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("name"))  //name
            val id = mCur.getInt(mCur.getColumnIndex("id"))   //id
            val kahani = Kahani()
            kahani.id = id
            kahani.name = titles
            // contentId is the row's position in this result, counted from 0, not a stored column:
            // the third row gets 2.
            kahani.contentId = i
            title.add(kahani)
            i++
        }
        mCur.close()
        return title
    }

  //get All idioms Title list
    fun getAllIdiomsTitle(): ArrayList<Kahani> {
        // Returns every idiom in table order, copying description into content.
        val title = ArrayList<Kahani>()
        val sql = "SELECT * FROM idioms"

        val mCur = myDataBase!!.rawQuery(sql, null)
        val count = mCur.count

        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("title"))
            val descriptin = mCur.getString(mCur.getColumnIndex("description"))
            val id = mCur.getInt(mCur.getColumnIndex("id"))
            val kahani = Kahani()
            kahani.id = id
            kahani.title = titles
            kahani.content = descriptin
            title.add(kahani)
            i++
        }
        mCur.close()
        return title
    }
    //get All idioms Details List data
    fun getAllIdiomsListData(index: Int): ArrayList<Kahani> {
        val titleList = ArrayList<Kahani>()
        var value1 = ""
        var value2 = ""
        // Each index from 0 to 8 picks a title range whose bounds are both inclusive as strings.
        // For index 2 the range is "G" to "J": "Gone" and "Ivy" match, while "Jump" sorts after
        // "J" and falls under index 3. The last range ends at "[", the character after "Z", so
        // "Zip it" is listed under index 8.
        if (index == 0) {
            value1 = "A"
            value2 = "D"
        }
        if (index == 1) {
            value1 = "D"
            value2 = "G"
        }
        if (index == 2) {
            value1 = "G"
            value2 = "J"
        }
        if (index == 3) {
            value1 = "J"
            value2 = "M"
        }
        if (index == 4) {
            value1 = "M"
            value2 = "P"
        }
        if (index == 5) {
            value1 = "P"
            value2 = "S"
        }
        if (index == 6) {
            value1 = "S"
            value2 = "V"
        }
        if (index == 7) {
            value1 = "V"
            value2 = "Y"
        }
        if (index == 8) {
            value1 = "Y"
            value2 = "["
        }
        // SQLite compares text byte by byte by default, so uppercase letters sort before "[" and
        // lowercase letters after it. A title starting with a lowercase letter therefore falls in
        // none of the nine ranges. Within a range, rows come back alphabetical.
        val query = "select * from idioms where title >= '" + value1 + "' and title <= '" + value2 + "' " +
                "order by title"
        val mCur = myDataBase!!.rawQuery(query, null)
        val count = mCur.count
        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("title"))
            val descriptin = mCur.getString(mCur.getColumnIndex("description"))
            val id = mCur.getInt(mCur.getColumnIndex("id"))
            val kahani = Kahani()
            kahani.id = id
            kahani.title = titles
            kahani.content = descriptin

            titleList.add(kahani)
            i++
        }
        mCur.close()
        return titleList
    }


    /**
     * Reads verbalcategory the same way as the other title lists: id and name per row, in table
     * order.
     */
    fun getAllVerbalTitles(): ArrayList<Kahani> {
        val title = ArrayList<Kahani>()

        val sql = "SELECT * FROM verbalcategory"

        val mCur = myDataBase!!.rawQuery(sql, null)
        val count = mCur.count

        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("name"))  //name
            val id = mCur.getInt(mCur.getColumnIndex("id"))
            val kahani = Kahani()
            kahani.id = id
            kahani.name = titles
            title.add(kahani)
            i++
        }
        mCur.close()
        return title
    }


    /**
     * The id is bound as a query argument, and columns are looked up by name, so column order in
     * verbalqa does not matter here. category_id is read as an int and stored as text: 7 becomes
     * "7".
     */
    fun getQuestions(id: String): ArrayList<QustionAnswerDTO> {
        val questionList = ArrayList<QustionAnswerDTO>()
        val selectQuery = "SELECT  * FROM verbalqa WHERE category_id=?"
        Log.e("data is working", "..................")

        @SuppressLint("Recycle") val cursor = writableDatabase.rawQuery(selectQuery, arrayOf(id))
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val question = QustionAnswerDTO()
                question.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")).toString())
                question.setQuestion(cursor.getString(cursor.getColumnIndex("question")))
                question.setAnswer(cursor.getString(cursor.getColumnIndex("answer")))
                question.setOptionA(cursor.getString(cursor.getColumnIndex("optiona")))
                question.setOptionB(cursor.getString(cursor.getColumnIndex("optionb")))
                question.setOptionC(cursor.getString(cursor.getColumnIndex("optionc")))
                question.setOptionD(cursor.getString(cursor.getColumnIndex("optiond")))
                question.setOptionE(cursor.getString(cursor.getColumnIndex("optione")))
                question.setDirection(cursor.getString(cursor.getColumnIndex("direction")))
                questionList.add(question)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return questionList
    }

    /**
     * Column names come from the companion constants, and each row's full story text is loaded
     * into memory along with its title.
     */
    fun getAllStory(): List<Kahani> {
        val title = ArrayList<Kahani>()

        val sql = "SELECT * FROM kahani"

        val mCur = myDataBase!!.rawQuery(sql, null)
        val count = mCur.count

        var i = 0
        while (i < count) {
            mCur.moveToNext()

            val story = mCur.getString(mCur.getColumnIndex(STORY))
            val titles = mCur.getString(mCur.getColumnIndex(TITLE))
            val id = mCur.getInt(mCur.getColumnIndex(KEY_ID))

            val kahani = Kahani()
            kahani.id = id
            kahani.title = titles
            kahani.story = story

            title.add(kahani)
            i++
        }


        mCur.close()
        return title
    }

    /**
     * Must run before openDataBase. Once the file exists, nothing is done, so a changed asset
     * under the same DB_NAME is not copied again.
     */
    @Throws(IOException::class)
    fun createDataBase() {


        val dbexist = checkDataBase()
        if (dbexist) {
            Log.i(DataBaseHelper.TAG, "Database exists.")
        } else {
            // Opening the database through the helper creates the databases directory, which the
            // decrypted file is later written into. It is closed again so that the helper's own
            // connection opens the decrypted file, not the empty one deleted below.
            this.readableDatabase.close()
            try {
                copyDataBase()
            } catch (e: IOException) {
                // An IOException from opening or closing the asset, or from decrypt, becomes an
                // Error, which callers catching Exception do not catch.
                throw Error("Error copying database")
            }

        }

    }

    /**
     * Only the file's existence decides the result; a file with any content, even a partial one,
     * counts as present.
     */
    private fun checkDataBase(): Boolean {
        var checkdb = false
        try {
            val myPath = DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME
            val dbfile = File(myPath)
            checkdb = dbfile.exists()
        } catch (e: SQLiteException) {
            Log.i(DataBaseHelper.TAG, "Database doesn't exist")
        }

        return checkdb
    }

    @Throws(IOException::class)
    private fun copyDataBase() {
        // Every file in the databases directory is deleted, not only DB_NAME, including the empty
        // file the helper has just created. If the directory cannot be listed, the error is
        // printed and the copy goes on.
        try {
            val file = File(DataBaseHelper.DB_PATH)
            val files = file.listFiles()
            for (dbfiles in files) {
                dbfiles.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This stream is closed in the finally block, while decrypt opens its own second stream of
        // the same asset to read from.
        val myinput = mycontext.assets.open(DataBaseHelper.DB_NAME)




        try {
            decrypt()
        } finally {
            myinput.close()
        }

    }

    @Throws(IOException::class)
    internal fun decrypt() {

        try {
            Log.i(this.javaClass.name, "START decrypt.............................................")


            val KEY_LENGTH = 16 // 128 bits for AES encryption.

            val istream2 = mycontext.assets.open(DataBaseHelper.DB_NAME)

            val encryptionKey = getEncryptionKey()
            val keyBytes = encryptionKey.toByteArray(charset("UTF-8"))


            // Arrays.copyOf fits the key bytes to 16: a 10-byte key gets 6 zero bytes appended,
            // and a 20-byte key keeps only its first 16.
            val keyBytes2 = Arrays.copyOf(keyBytes, KEY_LENGTH)
            val sks = SecretKeySpec(keyBytes2, "AES")


            val iv = ByteArray(KEY_LENGTH) // KEY_LENGTH is equal to cipher block size

            // The first 16 bytes of the asset are the IV and the rest is ciphertext. Reading them
            // advances istream2, so the CipherInputStream below sees only the ciphertext. A short
            // read is only logged, and decryption goes on with a partly zero IV.
            if (istream2.read(iv) != KEY_LENGTH) {
                // Attempt to read iv
                Log.i(this.javaClass.name, "XX--YY--ZZ-----------------------------------------")
            }

            // PKCS5 padding is stripped when the stream ends, so the written file is 1 to 16 bytes
            // shorter than the ciphertext.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, sks, IvParameterSpec(iv))

            val cis = CipherInputStream(istream2, cipher)


            val outfilename = DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME
            //Open the database file as the output stream
            val myoutput = FileOutputStream(outfilename)


            // Copies in 4096-byte chunks until read signals the end of the stream with -1.
            val buffer = ByteArray(4096)
            var len = cis.read(buffer)
            while (len > 0) {
                myoutput.write(buffer, 0, len)
                len = cis.read(buffer)
            }
            myoutput.flush()
            myoutput.close()
            istream2.close()
            cis.close()


            Log.i(this.javaClass.name, "END decrypt...............................................")
        } catch (e: Exception) {
            // A partial copy is removed, so the next start decrypts again, and the failure is
            // thrown on to createDataBase.
            File(DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME).delete()
            Toast.makeText(mycontext, "Error in decryption : " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
            throw IOException("Error in decryption", e)
        }

    }
    @Throws(SQLException::class, IOException::class)
    fun openDataBase() {
        val myPath = DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME
        // OPEN_READWRITE without the create flag does not make a new file, so a missing file
        // throws here instead of yielding an empty database.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    @Synchronized
    override fun close() {

        // Closes the myDataBase connection first, then the helper's own connection through
        // super.close.
        if (myDataBase != null)
            myDataBase!!.close()

        super.close()

    }

    /**
     * Nothing is built here; the tables exist only in the decrypted asset.
     */
    override fun onCreate(db: SQLiteDatabase) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Returns the sub-categories of one topic, reading columns by position: 0 id, 1 category id, 2
     * title.
     */
    fun getSubCategoryById(id: Int): ArrayList<Kahani> {

        val kahaniList = ArrayList<Kahani>()

        val selectQuery = "SELECT  * FROM ecconversation_type WHERE topic_id='$id'"

        @SuppressLint("Recycle") val cursor = writableDatabase.rawQuery(selectQuery, null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val kahani = Kahani()
                kahani.id = cursor.getInt(0)
                kahani.categoryId = cursor.getInt(1)
                kahani.title = cursor.getString(2)
                kahaniList.add(kahani)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return kahaniList
    }

    fun insertNewContent(id: Int, content: String) {
        val database = writableDatabase
        val values = ContentValues()
        values.put("content", content)
        // Replaces the content of the application row whose id matches. If no row matches, nothing
        // changes, and the count returned by update is not used.
        database.update("application", values, "id=$id", null)
    }

    //get All Search List Data
    fun getAllSearchListData(value: String): List<Kahani> {
        val title = ArrayList<Kahani>()
        val query = "SELECT * FROM application WHERE title LIKE  ? ;"

        // The search text is wrapped in % on both sides, so it matches anywhere in the title: "go"
        // finds "Let go" and "Going out". SQLite's LIKE ignores ASCII case, and a % or _ typed by
        // the user acts as a wildcard.
        val mCur = myDataBase!!.rawQuery(query, arrayOf("%$value%"))
        val count = mCur.count
        var i = 0
        while (i < count) {
            mCur.moveToNext()
            val titles = mCur.getString(mCur.getColumnIndex("title"))
            val content = mCur.getString(mCur.getColumnIndex("content"))//content
            // category_id is kept in contentId here, unlike getAllConversationTitles, where
            // contentId is the row position.
            val contentId = mCur.getInt(mCur.getColumnIndex("category_id"))
            val id = mCur.getInt(mCur.getColumnIndex("id"))   //id

            val kahani = Kahani()
            kahani.id = id
            kahani.title = titles
            kahani.content = content
            kahani.contentId = contentId
            title.add(kahani)

            i++
        }
        mCur.close()
        return title
    }

    fun getSubCategoryDataById(id: Int): ArrayList<Kahani> {

        val kahaniList = ArrayList<Kahani>()

        val selectQuery = "SELECT  * FROM application WHERE id='$id'"

        @SuppressLint("Recycle") val cursor = writableDatabase.rawQuery(selectQuery, null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val kahani = Kahani()
                // Here title is read from column 4 and content from column 3, by position, while
                // getAllSearchListData reads the same table by column name.
                kahani.id = cursor.getInt(0)
                kahani.title = cursor.getString(4)
                kahani.content = cursor.getString(3)
                kahaniList.add(kahani)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return kahaniList
    }

    fun getStory(id: Int): String {
        val db = readableDatabase
        val cursor = db.rawQuery("select $STORY from kahani where id ='$id'", null)
        // moveToNext puts the cursor on the first row. With no matching id the cursor stays past
        // the end, and getString throws.
        cursor.moveToNext()
        @SuppressLint("Range") val story = cursor.getString(cursor.getColumnIndex(STORY))

        cursor.close()
        return story
    }

    /**
     * Returns an open cursor on the helper's readable connection, which the caller must close.
     */
    fun getTestData(id: Int): Cursor {

        val db = readableDatabase
        return db.rawQuery("select * from kahani where id ='" + id + "'", null)
    }

    fun getFavData(id: Int): Cursor {


        val sql = "SELECT  * FROM application WHERE id='$id'"


        // Returns an open cursor on myDataBase, which needs openDataBase to have run first and
        // must be closed by the caller.
        return myDataBase!!.rawQuery(sql, null)
    }
}
