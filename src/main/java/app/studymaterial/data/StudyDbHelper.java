/*
 * Defines the local SQLCipher schema for study material: one table of materials and five tables
 * for files, question headers, questions, question sub rows and article blocks. These tables are
 * linked only by integer id columns such as study_material_id, study_material_file_id and
 * study_material_question_id, with no foreign keys declared. onCreate builds every table through
 * createTables. onUpgrade calls dropTables, which removes the five content tables and rebuilds
 * them, so an upgrade empties files, questions and blocks but keeps the study_materials rows.
 */
package app.studymaterial.data;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Uses the file "renrebex.db" at schema version 3 through the SQLCipher helper. Raising the version
 * runs onUpgrade.
 */
public class StudyDbHelper extends SQLiteOpenHelper {
        StudyDbHelper(Context context){
            // Package-private, so only classes in app.studymaterial.data can construct this
            // helper; the null argument selects the default cursor factory.
            super(context,"renrebex.db",null,3);
        }

        /**
         * Only study_materials uses IF NOT EXISTS; the other five CREATE statements throw if their
         * table already exists, so this must run on a fresh database or right after those five are
         * dropped, as dropTables does.
         */
        public void createTables(SQLiteDatabase sqLiteDatabase){
            String str = "CREATE TABLE IF NOT EXISTS " + "study_materials" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "title" + " TEXT," + "description" + " TEXT,"
                    + "image" + " TEXT,"
                    + "CMS" + " INTEGER,"
                    + "admin_name" + " TEXT,"
                    + "admin_number" + " TEXT,"
                    + "admin_email" + " TEXT" + ");";
            sqLiteDatabase.execSQL(str);

            str = "CREATE TABLE " + "study_material_files" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "study_material_id" + " INTEGER,"
                    + "parent_folder_id" + " INTEGER,"
                    + "title" + " TEXT," + "folder_format" + " TEXT,"+ "link"+ " TEXT"+");";
            sqLiteDatabase.execSQL(str);

            str = "CREATE TABLE " + "study_material_question_headers" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "study_material_id" + " INTEGER,"
                    + "study_material_file_id" + " INTEGER,"
                    + "header" + " TEXT" + ");";
            sqLiteDatabase.execSQL(str);

            // Options sit in one TEXT column beside an integer answer_index, and _order is a plain
            // integer that nothing in this schema keeps unique.
            str = "CREATE TABLE " + "study_material_questions" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "study_material_file_id" + " INTEGER,"
                    + "_order" + " INTEGER,"
                    + "question" + " TEXT,"
                    + "options" + " TEXT,"
                    + "answer_index" + " INTEGER,"
                    + "image" + " TEXT,"
                    + "text_format" + " TEXT,"
                    + "study_material_id" + " INTEGER"
                    + ");";
            sqLiteDatabase.execSQL(str);

            str = "CREATE TABLE " + "study_material_question_subs" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "study_material_id" + " INTEGER,"
                    + "study_material_question_id" + " INTEGER,"
                    + "_order" + " INTEGER,"
                    + "text" + " TEXT,"
                    + "image" + " TEXT"
                    + ");";
            sqLiteDatabase.execSQL(str);

            // Each block row holds both a file id and a question id column, plus format,
            // image_name, text_body and text_format for the content itself.
            str = "CREATE TABLE " + "study_material_article_blocks" + "(" + "_id"
                    + " INTEGER PRIMARY KEY ,"
                    + "study_material_file_id" + " INTEGER,"
                    + "study_material_question_id" + " INTEGER,"
                    + "_order" + " INTEGER,"
                    + "format" + " TEXT,"
                    + "image_name" + " TEXT,"
                    + "text_body" + " TEXT,"
                    + "text_format" + " TEXT,"
                    + "study_material_id" + " INTEGER"
                    + ");";
            sqLiteDatabase.execSQL(str);

        }

        /**
         * Drops the five content tables but not study_materials, then calls createTables, whose IF
         * NOT EXISTS leaves that table and its rows in place.
         */
        public void dropTables(SQLiteDatabase sqLiteDatabase){
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "study_material_article_blocks");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "study_material_question_subs");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "study_material_questions");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "study_material_question_headers");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "study_material_files");
            createTables(sqLiteDatabase);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createTables(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            dropTables(sqLiteDatabase);
        }
    }
