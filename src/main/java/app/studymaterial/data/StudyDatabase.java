/*
 * Stores and reads study content in an encrypted SQLCipher database. The content is materials,
 * files nested as a folder tree, questions with their sub-items, question headers and article
 * blocks. Every read goes through the static readDb handle, so openReadableDatabase must run
 * before any getter, search or image-name method. Each write opens its own handle, and the batch
 * inserts run inside a single transaction. The search methods walk the folder tree recursively and
 * add their results to the static lists StudyStats.files, StudyStats.questions and
 * StudyStats.blocks instead of returning them. The image-name methods walk the same tree and
 * return the names they collect.
 */
package app.studymaterial.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.settings.StudyStats;
import app.settings.ViewHelper;
import app.model.Article;
import app.model.Lesson;
import app.model.Part;
import app.model.Question;
import app.model.Score;
import app.model.Topic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Access layer for the SQLCipher study database. Reads use one static handle shared by all
 * instances. Each write opens a new helper, using StudyStats.databaseKey as the passphrase.
 */
public class StudyDatabase {

	/**
	 * Replaced by every call to openWritableDatabase or openReadableDatabase, so it only holds the
	 * helper from the most recent open.
	 */
	SQLiteOpenHelper helper;
	Context context;
	/**
	 * Static, so one open shared by any instance serves them all. It is null until
	 * openReadableDatabase has run, and nothing in this class closes it.
	 */
	static SQLiteDatabase readDb;

	public StudyDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Copies the bundled asset into the app's database path in 1024-byte chunks, overwriting any
	 * file already there.
	 */
	public static void copyDatabaseFromAssets(Context context)
			throws IOException {
		InputStream myInput = context.getAssets().open("renrebex.db");

		String outFileName = context.getDatabasePath("renrebex.db")
				.getAbsolutePath();

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop stops at the first count that is not
		// positive.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Flushing before close makes sure the last partial chunk is written before the file is
		// used.
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Does nothing when a file already exists at the database path. Otherwise it opens the shared
	 * readable handle and reads the materials before the asset copy runs, so any exception from
	 * those two steps propagates before the copy starts.
	 */
	public static void copyDatabaseIfMissing(Context context) throws IOException {
		File dbFile = context.getDatabasePath("renrebex.db");
		if (!dbFile.exists()) {
			StudyDatabase studyDatabase = new StudyDatabase(context);
			studyDatabase.openReadableDatabase();
			studyDatabase.getStudyMaterials();
			copyDatabaseFromAssets(context);
		}
	}

	/**
	 * Reads every row of study_materials with no ORDER BY, so rows come in whatever order SQLite
	 * returns them. An empty table gives an empty list.
	 */
	public ArrayList<Article> getStudyMaterials() {
		ArrayList<Article> studyMaterials = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor productCursor = db.query("study_materials", new String[] { "_id",
				"title", "description", "image", "admin_name", "admin_email",
				"admin_number" }, null, null, null, null, null);
		// moveToFirst returns false on an empty cursor, which skips the loop entirely.
		if (productCursor.moveToFirst()) {
			while (!productCursor.isAfterLast()) {
				Article studyMaterial = new Article();
				// The column indexes follow the projection array above: 0 is _id and 6 is
				// admin_number.
				studyMaterial.setId(productCursor.getInt(0));
				studyMaterial.setTitle(productCursor.getString(1));
				studyMaterial.setDescription(productCursor.getString(2));
				studyMaterial.setImage(productCursor.getString(3));
				studyMaterial.setAdminName(productCursor.getString(4));
				studyMaterial.setAdminEmail(productCursor.getString(5));
				studyMaterial.setAdminNumber(productCursor.getString(6));
				// These two refresh calls rely on the context stored by the constructor, so each
				// Article's downloaded and purchased state is set at read time.
				studyMaterial.refreshDownloaded(context);
				studyMaterial.refreshPurchased(context);
				// Every material gets the same fixed cost string here; the cost is not read from
				// the table.
				studyMaterial.setCost("10");
				studyMaterials.add(studyMaterial);
				productCursor.moveToNext();
			}
		}
		productCursor.close();
		return studyMaterials;
	}

	// Chunk boundaries so that IN (...) queries stay below the bind limit
	public ArrayList<Integer> getSplitIndexes(int file_ids_size) {
		ArrayList<Integer> split_variable_index = new ArrayList<Integer>();

		// Worked example: 1200 ids give [0, 500, 1000, 1200], and consecutive pairs form the
		// subList ranges [0,500), [500,1000) and [1000,1200).
		int split_by = 500;
		split_variable_index.add(0);
		// The loop starts at split_by so the 0 boundary is not added twice. For exactly 1000 ids
		// the loop stops before 1000 and the final add supplies it, giving [0, 500, 1000].
		for (int i = split_by; i < file_ids_size; i += split_by) {
			split_variable_index.add(i);
		}
		// With 0 ids the result is [0, 0]: one empty range, which callers then hand to
		// buildPlaceholders.
		split_variable_index.add(file_ids_size);
		return split_variable_index;
	}

	/**
	 * Returns only blocks that match both ids, sorted by _order. searchArticleBlocks calls this
	 * with file id "0" to fetch the blocks attached to a question.
	 */
	public ArrayList<Lesson> getArticleBlocks(String study_material_file_id,
			String study_material_question_id) {
		ArrayList<Lesson> articleBlocks = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor productCursor = db.query("study_material_article_blocks",
				new String[] { "_id", "_order", "format", "image_name",
						"text_format", "text_body" },
				"study_material_file_id = ? AND study_material_question_id = ?",
				new String[] { study_material_file_id,
						study_material_question_id }, null, null, "_order");
		if (productCursor.moveToFirst()) {
			while (!productCursor.isAfterLast()) {
				Lesson lesson = new Lesson();
				lesson.setId(productCursor.getInt(0));
				lesson.setOrder(productCursor.getInt(1));
				lesson.setFormat(productCursor.getString(2));
				lesson.setImageName(productCursor.getString(3));
				lesson.setTextFormat(productCursor.getString(4));
				lesson.setTextBody(productCursor.getString(5));
				articleBlocks.add(lesson);
				productCursor.moveToNext();
			}
		}
		productCursor.close();
		return articleBlocks;
	}

	/**
	 * A null orderBy falls back to _order, and limit is passed straight to the query's LIMIT
	 * argument. Each question also loads its sub-items, which costs one extra query per returned
	 * row.
	 */
	public ArrayList<Question> getQuestions(String study_material_file_id,
			String orderBy, String limit) {
		ArrayList<Question> questions = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String order = orderBy == null ? "_order" : orderBy;
		Cursor productCursor = db.query("study_material_questions",
				new String[] { "_id", "_order", "answer_index", "question",
						"text_format", "options", "image" },
				"study_material_file_id = ?",
				new String[] { study_material_file_id }, null, null, order,
				limit);
		if (productCursor.moveToFirst()) {
			while (!productCursor.isAfterLast()) {
				Question question = new Question();
				question.setId(productCursor.getInt(0));
				question.setOrder(productCursor.getInt(1));
				question.setCorrectAnswer(productCursor.getInt(2));
				question.setText(productCursor.getString(3));
				question.setType(productCursor.getString(4));
				question.setOptions(productCursor.getString(5));
				question.setImage(productCursor.getString(6));
				// Uses the stored context to set the question's explained state.
				question.refreshExplained(context);
				question.setSubItems(getQuestionSubs(String.valueOf(question
						.getId())));
				questions.add(question);
				productCursor.moveToNext();
			}
		}
		productCursor.close();
		return questions;
	}

	/**
	 * Writes one material row with CMS fixed to 0. The returned row id is ignored, and the handle
	 * is closed straight after.
	 */
	public void insertStudyMaterial(Article studyMaterial) {
		SQLiteDatabase db = this.openWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", studyMaterial.getId());
		values.put("title", studyMaterial.getTitle());
		values.put("description", studyMaterial.getDescription());
		values.put("CMS", 0);
		values.put("image", studyMaterial.getImage());
		values.put("admin_name", studyMaterial.getAdminName());
		values.put("admin_number", studyMaterial.getAdminNumber());
		values.put("admin_email", studyMaterial.getAdminEmail());
		db.insert("study_materials", null, values);
		db.close();
	}

	/**
	 * Deletes the child rows keyed by study_material_id from five tables, then the material row by
	 * _id. The statements run one by one outside a transaction, so if one fails, the deletes that
	 * already ran stay in effect.
	 */
	public void deleteStudyMaterial(String materialId) {
		SQLiteDatabase writableDatabase = openWritableDatabase();
		Object[] bindArgs = new Object[] { materialId };
		String deleteFile = "DELETE FROM study_material_files WHERE study_material_id = ?;";
		writableDatabase.execSQL(deleteFile, bindArgs);
		String deleteQuestion = "DELETE FROM study_material_questions WHERE study_material_id = ?;";
		writableDatabase.execSQL(deleteQuestion, bindArgs);
		String deleteWriteUp = "DELETE FROM study_material_question_headers WHERE study_material_id = ?;";
		writableDatabase.execSQL(deleteWriteUp, bindArgs);
		String deleteQuestionOption = "DELETE FROM study_material_question_subs WHERE study_material_id = ?;";
		writableDatabase.execSQL(deleteQuestionOption, bindArgs);
		String deleteArticleBlocks = "DELETE FROM study_material_article_blocks WHERE study_material_id = ?;";
		writableDatabase.execSQL(deleteArticleBlocks, bindArgs);
		String deleteStudyMaterial = "DELETE FROM study_materials WHERE _id = ?;";
		writableDatabase.execSQL(deleteStudyMaterial, bindArgs);
		writableDatabase.close();
	}

	/**
	 * Compiles the INSERT once and rebinds it for each row, all inside one transaction, so either
	 * every block is stored or none is.
	 */
	public void insertArticleBlocks(ArrayList<Lesson> articleBlocks) {
		SQLiteDatabase db = this.openWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db
					.compileStatement(
							"INSERT INTO study_material_article_blocks"+
									"(_id,study_material_file_id,study_material_question_id,_order,"
									+ "format,image_name,text_format,text_body,study_material_id)"
									+ "VALUES (?,?,?,?,?,?,?,?,?)");
			for (Lesson row : articleBlocks) {
				// Clears the previous row's values so no binding carries over between rows.
				stmt.clearBindings();
				stmt.bindLong(1, row.getId());
				stmt.bindLong(2, row.getFileId());
				stmt.bindLong(3, row.getQuestionId());
				stmt.bindLong(4, row.getOrder());
				// bindString throws IllegalArgumentException on a null value, so a block with a
				// null string field aborts and rolls back the whole batch.
				stmt.bindString(5, row.getFormat());
				stmt.bindString(6, row.getImageName());
				stmt.bindString(7, row.getTextFormat());
				stmt.bindString(8, row.getTextBody());
				stmt.bindLong(9, row.getMaterialId());
				stmt.executeInsert();
			}
			// Reached only after every row has been inserted. Without this call, endTransaction
			// rolls everything back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
			// The rethrow compiles without a throws clause because the try body can only throw
			// unchecked exceptions.
			throw e;
		} finally {
			// Commits if the transaction was marked successful and rolls back otherwise. Either
			// way the write handle is then closed.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Stores file rows, including parent_folder_id, which getStudyFiles later matches to rebuild
	 * one folder level at a time. Uses the same single-transaction pattern as the other batch
	 * inserts.
	 */
	public void insertStudyFiles(ArrayList<Topic> study_files) {
		SQLiteDatabase db = this.openWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db
					.compileStatement(
							"INSERT INTO study_material_files(_id,study_material_id,"
									+ "parent_folder_id,title,folder_format,link)"
									+ "VALUES (?,?,?,?,?,?)");
			for (Topic row : study_files) {
				stmt.clearBindings();
				stmt.bindLong(1, row.getId());
				stmt.bindLong(2, row.getMaterialId());
				stmt.bindLong(3, row.getParentFolderId());
				stmt.bindString(4, row.getTitle());
				stmt.bindString(5, row.getFormat());
				stmt.bindString(6, row.getLink());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
			throw e;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Binding order follows the column list: getType goes to text_format and getText goes to the
	 * question column, which matches how getQuestions reads them back.
	 */
	public void insertQuestions(ArrayList<Question> questions) {
		SQLiteDatabase db = this.openWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db
					.compileStatement(
							"INSERT INTO study_material_questions(_id,study_material_file_id,"
									+ "_order,answer_index,text_format,question,options,image,study_material_id)"
									+ "VALUES (?,?,?,?,?,?,?,?,?)");
			for (Question row : questions) {
				stmt.clearBindings();
				stmt.bindLong(1, row.getId());
				stmt.bindLong(2, row.getFileId());
				stmt.bindLong(3, row.getOrder());
				stmt.bindLong(4, row.getCorrectAnswer());
				stmt.bindString(5, row.getType());
				stmt.bindString(6, row.getText());
				stmt.bindString(7, row.getOptions());
				stmt.bindString(8, row.getImage());
				stmt.bindLong(9, row.getMaterialId());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
			throw e;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Despite the parameter name, the value is matched against study_material_file_id. The count
	 * comes from the cursor's row count over the fetched ids.
	 */
	public int countQuestions(String study_material_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor productCursor = db.query("study_material_questions",
				new String[] { "_id" }, "study_material_file_id = ?",
				new String[] { study_material_id }, null, null, null);
		int count = productCursor.getCount();
		productCursor.close();
		return count;
	}

	/**
	 * Stores question sub-items in one transaction. The question id column links each sub-item to
	 * its question for getQuestionSubs and searchQuestionSubs.
	 */
	public void insertQuestionSubs(ArrayList<Part> question_options_row) {
		SQLiteDatabase db = this.openWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db
					.compileStatement(
							"INSERT INTO study_material_question_subs(_id,study_material_id,"
									+ "study_material_question_id,_order,text,image)"
									+ "VALUES (?,?,?,?,?,?)");
			for (Part row : question_options_row) {
				stmt.clearBindings();
				stmt.bindLong(1, row.getId());
				stmt.bindLong(2, row.getMaterialId());
				stmt.bindLong(3, row.getQuestionId());
				stmt.bindLong(4, row.getOrder());
				stmt.bindString(5, row.getText());
				stmt.bindString(6, row.getImage());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
			throw e;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Stores one header row for each Score, keyed by material and file. getQuestionHeader later
	 * reads the first one for a file.
	 */
	public void insertQuestionHeaders(ArrayList<Score> write_ups) {
		SQLiteDatabase db = this.openWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db
					.compileStatement(
							"INSERT INTO study_material_question_headers(_id,study_material_id,"
									+ "study_material_file_id,header)" + "VALUES (?,?,?,?)");
			for (Score row : write_ups) {
				stmt.clearBindings();
				stmt.bindLong(1, row.getId());
				stmt.bindLong(2, row.getMaterialId());
				stmt.bindLong(3, row.getFileId());
				stmt.bindString(4, row.getHeader());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
			throw e;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns the direct children of one folder within a material, sorted by title. Deeper levels
	 * need further calls with a child's id as parentFolderId.
	 */
	public ArrayList<Topic> getStudyFiles(String materialId,
			String parentFolderId) {
		ArrayList<Topic> studyMaterialFiles = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor productCursor = db
				.query("study_material_files",
						new String[] { "_id", "study_material_id", "title",
								"folder_format", "link" },
						"study_material_id = ? AND parent_folder_id = ?",
						new String[] { materialId, parentFolderId }, null,
						null, "title");
		if (productCursor.moveToFirst()) {

			while (!productCursor.isAfterLast()) {
				Topic studyMaterialFile = new Topic();
				studyMaterialFile.setId(productCursor.getInt(0));
				studyMaterialFile.setMaterialId(productCursor.getInt(1));
				studyMaterialFile.setTitle(productCursor.getString(2));
				studyMaterialFile.setFormat(productCursor.getString(3));
				studyMaterialFile.setLink(productCursor.getString(4));
				studyMaterialFiles.add(studyMaterialFile);
				productCursor.moveToNext();
			}
		}
		productCursor.close();
		return studyMaterialFiles;
	}

	/**
	 * SELECT * is read by position, so indexes 3 to 5 depend on the table's column order. When no
	 * row matches, it returns a Topic with default fields instead of null.
	 */
	public Topic getStudyFileById(String file_id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM study_material_files WHERE _id = "
				+ file_id + " LIMIT 1";

		Topic studyMaterialFile = new Topic();

		Cursor productCursor = db.rawQuery(selectQuery, null);
		if (productCursor.moveToFirst()) {
			studyMaterialFile.setId(productCursor.getInt(0));
			studyMaterialFile.setTitle(productCursor.getString(3));
			studyMaterialFile.setFormat(productCursor.getString(4));
			studyMaterialFile.setLink(productCursor.getString(5));
		}
		productCursor.close();
		return studyMaterialFile;
	}

	/**
	 * First adds every file in this folder whose title contains searchString to StudyStats.files.
	 * It then lists the same folder's children: article files are searched by block text, question
	 * files by question and option text, and folders recursively. Nothing here clears the static
	 * lists, so results from successive calls accumulate.
	 */
	public void searchStudyFiles(String materialId, String parentFolderId,
			String searchString) {
		SQLiteDatabase db = getReadableDatabase();
		String selectQuery = "SELECT * FROM study_material_files WHERE study_material_id = ?"
				+ " AND parent_folder_id = ?"
				+ " AND  title LIKE ?";
		Cursor productCursor = db.rawQuery(selectQuery, new String[] {
				materialId, parentFolderId, "%" + searchString + "%" });
		if (productCursor.moveToFirst()) {
			while (!productCursor.isAfterLast()) {
				Topic studyMaterialFile = new Topic();
				studyMaterialFile.setId(productCursor.getInt(0)); // this is id
				studyMaterialFile.setMaterialId(productCursor.getInt(1));
				studyMaterialFile.setTitle(productCursor.getString(3));
				studyMaterialFile.setFormat(productCursor.getString(4));
				studyMaterialFile.setLink(productCursor.getString(5));
				StudyStats.files.add(studyMaterialFile);
				productCursor.moveToNext();
			}
		}
		productCursor.close();

		ArrayList<String> question_ids = new ArrayList();
		ArrayList<String> material_ids = new ArrayList();
		ArrayList<Topic> studyMaterialSubFiles = getStudyFiles(
				materialId, parentFolderId);
		for (Topic studyFile : studyMaterialSubFiles) {
			// Formats other than the three cases are ignored. FOLDER is the last case, so it needs
			// no break.
			switch (studyFile.getFormat()) {
			case "ARTICLE":
				material_ids.add(String.valueOf(studyFile.getId()));
				break;
			case "QUESTION":
				question_ids.add(String.valueOf(studyFile.getId()));
				break;
			case "FOLDER":
				// Recursion goes as deep as the folders are nested. Each level collects and
				// searches its own article and question ids.
				searchStudyFiles(materialId, String.valueOf(studyFile.getId()),
						searchString);
			}
		}

		// The guards keep empty id lists away from the chunked searches, where an empty chunk
		// would reach buildPlaceholders(0).
		if (question_ids.size() > 0) {
			searchQuestions(question_ids, searchString);
		}
		if (material_ids.size() > 0) {
			searchArticleBlocks(material_ids, "file", searchString);
		}
	}

	/**
	 * Searches block text for the given parent ids in chunks of at most 500. It issues one query
	 * per chunk and adds the results to StudyStats.blocks.
	 */
	public void searchArticleBlocks(ArrayList<String> parent_ids, String parent_type,
			String searchString) {
		SQLiteDatabase db = getReadableDatabase();
		// For 1200 ids this runs three queries, binding 500, 500 and 200 ids plus the pattern.
		ArrayList<Integer> split_variable_index = getSplitIndexes(parent_ids
				.size());
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedParentIds = parent_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));
			// parent_type is joined into the column name, so "file" selects by
			// study_material_file_id and "question" by study_material_question_id. Any other value
			// matches neither branch below, and the rows are skipped.
			String selectQuery = "SELECT * FROM study_material_article_blocks WHERE study_material_"
					+ parent_type
					+ "_id IN ("
					+ buildPlaceholders(splittedParentIds.size())
					+ ")" + "  AND  text_body LIKE ?";

			// the LIKE pattern is bound after the ids
			String[] selectionArgs = splittedParentIds
					.toArray(new String[splittedParentIds.size() + 1]);
			// toArray fills slots 0 to n-1 and, because the array is larger, sets slot n to null,
			// which this line then replaces. For 3 ids the result is [id0, id1, id2, "%term%"],
			// matching three IN placeholders and then the LIKE placeholder.
			selectionArgs[splittedParentIds.size()] = "%" + searchString + "%";
			Cursor productCursor = db.rawQuery(selectQuery, selectionArgs);
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					// Each matching block row adds the full question. The question's
					// image comes first, then its text, then each option as an image block
					// followed by a text block. Last come the blocks stored with file id "0" for
					// that question.
					if (parent_type.equals("question")) {
						// Column 2 is read as the question id. A question with several matching
						// blocks is looked up and added once for each block.
						Question question = getQuestionById(String
								.valueOf(productCursor.getInt(2)));
						// The same absence test appears throughout: null, the literal string
						// "null" and blank text all count as no image.
						if (question.getImage() != null
								&& !question.getImage().equals("null")
								&& !question.getImage().trim().equals("")) {
							Lesson questionImage = new Lesson();
							questionImage.setFormat("IMAGE");
							questionImage.setTextFormat("");
							questionImage
									.setImageName(question.getImage());
							StudyStats.blocks.add(questionImage);
						}

						Lesson questionBlock = new Lesson();
						questionBlock.setFormat("TEXT");
						questionBlock.setTextFormat(question.getType());
						// The text gets a "SEARCH RESULT " prefix, then two separators chosen by
						// ViewHelper for the question's type.
						questionBlock.setTextBody("SEARCH RESULT "
								+ ViewHelper.getSeparator(question.getType())
								+ ViewHelper.getSeparator(question.getType())
								+ question.getFormattedText());
						StudyStats.blocks.add(questionBlock);
						// options
						for (Part option : question
								.getSubItems()) {
							Lesson optionBlock;
							if (option.getImage() != null
									&& !option.getImage().equals("null")
									&& !option.getImage().trim().equals("")) {
								optionBlock = new Lesson();
								optionBlock.setFormat("IMAGE");
								optionBlock.setTextFormat(question.getType());
								optionBlock.setImageName(option.getImage());
								StudyStats.blocks.add(optionBlock);
							}
							optionBlock = new Lesson();
							optionBlock.setFormat("TEXT");
							optionBlock.setTextFormat(question.getType());
							optionBlock.setTextBody(option.getText());
							// Marks option text blocks as "sub", so they can be told apart from
							// the question's own text block.
							optionBlock.setType("sub");
							StudyStats.blocks.add(optionBlock);
						}
						ArrayList<Lesson> search_result_sections = getArticleBlocks("0",
								String.valueOf(question.getId()));
						StudyStats.blocks.addAll(search_result_sections);
					} else if (parent_type.equals("file")) {
						// Builds a block from the matched row by position. Unlike the question
						// branch, this adds only the matching block itself.
						Lesson block = new Lesson();
						block.setId(productCursor.getInt(0));
						block.setOrder(productCursor.getInt(3));
						block.setFormat(productCursor.getString(4));
						block.setImageName(productCursor.getString(5));
						block.setTextFormat(productCursor.getString(7));

						// This runs one extra lookup per matching block, to put the file's title
						// into the result prefix.
						Topic studyFile = getStudyFileById(String
								.valueOf(productCursor.getInt(1)));
						String from = "FROM:" + studyFile.getTitle();
						block.setTextBody("SEARCH RESULT (" + from + ")"
								+ ViewHelper.getSeparator(block.getTextFormat())
								+ ViewHelper.getSeparator(block.getTextFormat())
								+ productCursor.getString(6));
						StudyStats.blocks.add(block);
					}
					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}
	}

	// Builds "?,?,...,?" for an IN (...) clause
	public String buildPlaceholders(int amount) {
		// The capacity amount*2-1 is the exact result length: 3 gives "?,?,?", 5 characters.
		// amount must be at least 1, because 0 gives a negative capacity and the StringBuilder
		// constructor throws NegativeArraySizeException.
		StringBuilder sb = new StringBuilder(amount * 2 - 1);
		sb.append("?");
		for (int i = 1; i < amount; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	/**
	 * Fetches every question in the given files and filters their text in Java. It then searches
	 * the options and blocks of all those questions.
	 */
	public void searchQuestions(ArrayList<String> file_ids,
			String searchString) {
		SQLiteDatabase db = this.getReadableDatabase();

		ArrayList<Integer> split_variable_index = getSplitIndexes(file_ids
				.size());
		ArrayList<String> question_ids = new ArrayList<String>();
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedFileIds = file_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));
			String selectQuery = "SELECT * FROM study_material_questions WHERE study_material_file_id  IN ("
					+ buildPlaceholders(splittedFileIds.size()) + ")";

			String[] fileIdArray = new String[splittedFileIds.size()];
			Cursor productCursor = db.rawQuery(selectQuery,
					splittedFileIds.toArray(fileIdArray));
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					// String.contains is case-sensitive, unlike the LIKE matching used by the
					// other searches. So "Cell" does not match a question whose text holds only
					// "cell".
					if (productCursor.getString(3).contains(searchString)) {
						Question question = new Question();
						question.setId(productCursor.getInt(0));
						question.setOrder(productCursor.getInt(2));
						question.setCorrectAnswer(productCursor.getInt(5));
						question.setText(productCursor.getString(3));
						question.setType(productCursor.getString(7));
						question.setOptions(productCursor.getString(4));
						question.setImage(productCursor.getString(6));
						question.refreshExplained(context);
						question.setSubItems(getQuestionSubs(String
								.valueOf(question.getId())));
						StudyStats.questions.add(question);
					}
					// Every question id is collected, matched or not, so the option and block
					// searches below cover all questions in these files.
					question_ids.add(String.valueOf(productCursor.getInt(0)));
					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}
		// A question can end up in StudyStats.questions more than once: once here for its text,
		// and again from searchQuestionSubs for each matching option.
		if (question_ids.size() > 0) {
			searchQuestionSubs(question_ids, searchString);
			searchArticleBlocks(question_ids, "question", searchString);
		}
	}

	/**
	 * Loads one question by id, along with its sub-items. When no row matches, it returns a
	 * Question with default fields, never null.
	 */
	public Question getQuestionById(String question_id) {
		SQLiteDatabase db = getReadableDatabase();

		String selectQuery = "SELECT * FROM study_material_questions WHERE _id = "
				+ question_id + " LIMIT 1";

		Question question = new Question();

		Cursor productCursor = db.rawQuery(selectQuery, null);
		if (productCursor.moveToFirst()) {
			question.setId(productCursor.getInt(0));
			question.setOrder(productCursor.getInt(2));
			question.setCorrectAnswer(productCursor.getInt(5));
			question.setText(productCursor.getString(3));
			question.setType(productCursor.getString(7));
			question.setOptions(productCursor.getString(4));
			question.setImage(productCursor.getString(6));
			question.refreshExplained(context);
			question.setSubItems(getQuestionSubs(String.valueOf(question
					.getId())));
		}
		productCursor.close();

		return question;
	}

	/**
	 * Each matching sub-item row adds its whole question through getQuestionById, so a question
	 * with two matching options is added twice.
	 */
	public void searchQuestionSubs(ArrayList<String> question_ids,
			String searchString) {

		SQLiteDatabase db = getReadableDatabase();

		ArrayList<Integer> split_variable_index = getSplitIndexes(question_ids
				.size());
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedQuestionIds = question_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));
			String selectQuery = "SELECT study_material_question_id FROM study_material_question_subs WHERE study_material_question_id IN ("
					+ buildPlaceholders(splittedQuestionIds.size())
					+ ")"
					+ "  AND  text LIKE ?";

			// the LIKE pattern is bound after the ids
			String[] selectionArgs = splittedQuestionIds
					.toArray(new String[splittedQuestionIds.size() + 1]);
			selectionArgs[splittedQuestionIds.size()] = "%" + searchString + "%";
			Cursor productCursor = db.rawQuery(selectQuery, selectionArgs);
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					StudyStats.questions.add(getQuestionById(String
							.valueOf(productCursor.getInt(0))));
					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}

	}

	/**
	 * There is no ORDER BY, so sub-items come back in SQLite's order. _order is read into each
	 * Part but is not used for sorting here.
	 */
	public ArrayList<Part> getQuestionSubs(String question_id) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor productCursor = db.query("study_material_question_subs",
				new String[] { "_id", "_order", "text", "image" },
				"study_material_question_id = ?",
				new String[] { question_id }, null, null, null);

		ArrayList<Part> question_options = new ArrayList<Part>();
		if (productCursor.moveToFirst()) {
			while (!productCursor.isAfterLast()) {
				Part option = new Part();
				option.setId(productCursor.getInt(0));
				option.setOrder(productCursor.getInt(1));
				option.setText(productCursor.getString(2));
				option.setImage(productCursor.getString(3));
				question_options.add(option);
				productCursor.moveToNext();
			}
		}
		productCursor.close();

		return question_options;
	}

	/**
	 * LIMIT "1" keeps only the first header row for the file. It returns null when there is none,
	 * and only the header field is set.
	 */
	public Score getQuestionHeader(String file_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor productCursor = db.query("study_material_question_headers",
				new String[] { "header" },
				"study_material_file_id = ?", new String[] { file_id }, null,
				null, null, "1");
		if (productCursor.moveToFirst()) {
			Score studyWriteUp = new Score();
			studyWriteUp.setHeader(productCursor.getString(0));
			productCursor.close();
			return studyWriteUp;
		}
		productCursor.close();
		return null;
	}

	/**
	 * Returns the shared static handle, which is null until openReadableDatabase has run.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return readDb;
	}

	/**
	 * Each call builds a new helper and replaces the field. The write methods in this class close
	 * the returned handle themselves.
	 */
	public SQLiteDatabase openWritableDatabase() {
		helper = new StudyDbHelper(context);
		// The passphrase is read at each call, so a change to StudyStats.databaseKey affects the
		// next open.
		return helper.getWritableDatabase(StudyStats.databaseKey);
	}

	/**
	 * Later opens use this fixed literal as the passphrase. A readable handle that is already open
	 * is not affected.
	 */
	public void resetDatabaseKey() {
		StudyStats.databaseKey = "Enter Code";
	}

	/**
	 * SQLCipher's native libraries must be loaded before any handle is opened. The new handle
	 * replaces readDb for every instance.
	 */
	public void openReadableDatabase() {
		SQLiteDatabase.loadLibs(context);
		helper = new StudyDbHelper(context);
		readDb = helper.getReadableDatabase(StudyStats.databaseKey);
	}

	/**
	 * Walks the folder tree the same way as searchStudyFiles but returns the names instead.
	 * Duplicates are kept, and nested folders' names are added before this level's question and
	 * article images.
	 */
	public ArrayList<String> collectImageNames(String material_id, String file_id) {
		ArrayList<String> imageNames = new ArrayList<String>();
		ArrayList<String> question_ids = new ArrayList<String>();
		ArrayList<String> material_ids = new ArrayList<String>();
		ArrayList<Topic> studyMaterialSubFiles = getStudyFiles(
				material_id, file_id);
		for (Topic studyFile : studyMaterialSubFiles) {
			switch (studyFile.getFormat()) {
			case "ARTICLE":
				material_ids.add(String.valueOf(studyFile.getId()));
				break;
			case "QUESTION":
				question_ids.add(String.valueOf(studyFile.getId()));
				break;
			case "FOLDER":
				imageNames.addAll(collectImageNames(material_id,
						String.valueOf(studyFile.getId())));
			}
		}

		if (question_ids.size() > 0) {
			imageNames.addAll(getQuestionImageNames(question_ids));
		}
		if (material_ids.size() > 0) {
			imageNames.addAll(getArticleImageNames(material_ids, "file"));
		}

		return imageNames;
	}

	/**
	 * Collects question images for the given files, then the sub-item and block images of every
	 * question found. All question ids are gathered, including those without an image.
	 */
	public ArrayList<String> getQuestionImageNames(ArrayList<String> file_ids) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> imageNames = new ArrayList<String>();
		ArrayList<String> question_ids = new ArrayList<String>();
		ArrayList<Integer> split_variable_index = getSplitIndexes(file_ids
				.size());
		Log.e("study_material_file_ids", String.valueOf(file_ids.size()));
		Log.e("split_variable_index", String.valueOf(split_variable_index.size()));
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedFileIds = file_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));
			String selectQuery = "SELECT image,_id FROM study_material_questions WHERE study_material_file_id IN ("
					+ buildPlaceholders(splittedFileIds.size()) + ")";

			String[] fileIdArray = new String[splittedFileIds.size()];
			Cursor productCursor = db.rawQuery(selectQuery,
					splittedFileIds.toArray(fileIdArray));
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					question_ids.add(String.valueOf(productCursor.getInt(1)));
					if (productCursor.getString(0) != null
							&& !productCursor.getString(0).equals("null")
							&& !productCursor.getString(0).trim().equals("")) {
						imageNames.add(productCursor.getString(0)); // this is
																	// image
					}
					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}

		if (question_ids.size() > 0) {
			Log.e("Question", "ques");
			imageNames.addAll(getQuestionSubImageNames(question_ids));
			imageNames.addAll(getArticleImageNames(question_ids, "question"));
		}
		return imageNames;
	}

	/**
	 * parent_type is joined into the column name, as in searchArticleBlocks, so "file" and
	 * "question" pick the file or question id column.
	 */
	public ArrayList<String> getArticleImageNames(ArrayList<String> parent_ids,
			String parent_type) {
		Log.e("article ","");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> imageNames = new ArrayList<String>();
		ArrayList<Integer> split_variable_index = getSplitIndexes(parent_ids
				.size());
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedParentIds = parent_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));

			String selectQuery = "SELECT image_name,_id FROM study_material_article_blocks WHERE study_material_"
					+ parent_type
					+ "_id IN ("
					+ buildPlaceholders(splittedParentIds.size()) + ")";

			String[] parentIdArray = new String[splittedParentIds.size()];
			Cursor productCursor = db.rawQuery(selectQuery,
					splittedParentIds.toArray(parentIdArray));
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					if (productCursor.getString(0) != null
							&& !productCursor.getString(0).equals("null")
							&& !productCursor.getString(0).trim().equals("")) {
						imageNames.add(productCursor.getString(0)); // this is
																	// image
					}

					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}
		return imageNames;
	}

	/**
	 * Despite the parameter name, the values are matched against study_material_question_id; its
	 * only caller passes question ids.
	 */
	public ArrayList<String> getQuestionSubImageNames(ArrayList<String> file_ids) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> imageNames = new ArrayList<String>();
		ArrayList<Integer> split_variable_index = getSplitIndexes(file_ids
				.size());
		Log.e("doInBackground:","h");
		for (int i = 0; i < split_variable_index.size() - 1; i++) {
			List<String> splittedFileIds = file_ids.subList(
					split_variable_index.get(i),
					split_variable_index.get(i + 1));
			String selectQuery = "SELECT image,_id FROM study_material_question_subs WHERE study_material_question_id IN ("
					+ buildPlaceholders(splittedFileIds.size()) + ")";

			String[] fileIdArray = new String[splittedFileIds.size()];
			Cursor productCursor = db.rawQuery(selectQuery,
					splittedFileIds.toArray(fileIdArray));
			Log.e("doInBackground:","hi");
			if (productCursor.moveToFirst()) {
				while (!productCursor.isAfterLast()) {
					if (productCursor.getString(0) != null
							&& !productCursor.getString(0).equals("null")
							&& !productCursor.getString(0).trim().equals("")) {
						imageNames.add(productCursor.getString(0)); // this is
																	// image
					}

					productCursor.moveToNext();
				}
			}
			productCursor.close();
		}
		return imageNames;
	}

	/**
	 * Gathers names by material id with three flat queries, with no folder walk: question images,
	 * then block images, then sub-item images. Duplicates are kept.
	 */
	public ArrayList<String> getAllImageNames(String study_material_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<String> imageNames = new ArrayList<String>();
		imageNames.addAll(getQuestionImagesByMaterial(study_material_id, db));
		imageNames
				.addAll(getArticleImageNamesByMaterial(study_material_id, db));
		imageNames.addAll(getQuestionSubImagesByMaterial(study_material_id, db));

		return imageNames;
	}

	/**
	 * Takes the handle from the caller, so the three per-material queries share the one passed by
	 * getAllImageNames.
	 */
	public ArrayList<String> getQuestionImagesByMaterial(String material_id, SQLiteDatabase db) {
		ArrayList<String> imageNames = new ArrayList<String>();
		Cursor productCursor = db.query("study_material_questions",
				new String[] { "image" },
				"study_material_id = ?", new String[] { material_id }, null,
				null, null);
		if (productCursor.moveToFirst()) {

			while (!productCursor.isAfterLast()) {
				if (productCursor.getString(0) != null
						&& !productCursor.getString(0).equals("null")
						&& !productCursor.getString(0).trim().equals("")) {
					imageNames.add(productCursor.getString(0)); // this is image
				}
				productCursor.moveToNext();
			}
		}
		productCursor.close();

		return imageNames;
	}

	public ArrayList<String> getArticleImageNamesByMaterial(
			String material_id, SQLiteDatabase db) {

		ArrayList<String> imageNames = new ArrayList<String>();

		Cursor productCursor = db
				.query("study_material_article_blocks",
						new String[] { "image_name" },
						"study_material_id = ?",
						new String[] { material_id }, null, null, null);
		if (productCursor.moveToFirst()) {

			while (!productCursor.isAfterLast()) {
				if (productCursor.getString(0) != null
						&& !productCursor.getString(0).equals("null")
						&& !productCursor.getString(0).trim().equals("")) {
					imageNames.add(productCursor.getString(0)); // this is
																// image
				}
				productCursor.moveToNext();
			}
		}
		productCursor.close();

		return imageNames;
	}

	public ArrayList<String> getQuestionSubImagesByMaterial(
			String material_id, SQLiteDatabase db) {

		ArrayList<String> imageNames = new ArrayList<String>();

		Cursor productCursor = db
				.query("study_material_question_subs",
						new String[] { "image" },
						"study_material_id = ?",
						new String[] { material_id }, null, null, null);
		if (productCursor.moveToFirst()) {

			while (!productCursor.isAfterLast()) {
				if (productCursor.getString(0) != null
						&& !productCursor.getString(0).equals("null")
						&& !productCursor.getString(0).trim().equals("")) {
					imageNames.add(productCursor.getString(0)); // this is
																// image
				}
				productCursor.moveToNext();
			}
		}
		productCursor.close();

		return imageNames;
	}

	/**
	 * Returns true for any table name without querying.
	 */
	public boolean isAvailable(String table_name) {
		return true;
	}

	/**
	 * True when at least one file row exists for the material. The cursor is closed on both paths.
	 */
	public boolean hasStudyFiles(String study_material_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor productCursor = db.query("study_material_files",
				new String[] { "study_material_id" },
				"study_material_id = ?",
				new String[] { study_material_id }, null, null, null);

		if (productCursor.moveToFirst()) {
			productCursor.close();
			return true;
		}
		productCursor.close();

		return false;
	}

	/**
	 * True when a material row with this _id exists.
	 */
	public boolean hasStudyMaterial(String study_material_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor productCursor = db.query("study_materials",
				new String[] { "_id" }, "_id = ?",
				new String[] { study_material_id }, null, null, null);
		if (productCursor.moveToFirst()) {
			productCursor.close();
			return true;
		}
		productCursor.close();
		return false;
	}

	/**
	 * The value is matched against study_material_file_id. Only the first returned row is checked:
	 * the result is true when its options column is not the literal string "null".
	 */
	public boolean hasQuestionOptions(String study_material_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor productCursor = db.query("study_material_questions",
				new String[] { "options" }, "study_material_file_id = ?",
				new String[] { study_material_id }, null, null, null);

		if (productCursor.moveToFirst()
				&& !productCursor.getString(0).equals("null")) {
			productCursor.close();
			return true;
		}
		productCursor.close();

		return false;
	}

}
