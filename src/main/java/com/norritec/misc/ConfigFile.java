/*
 * Stores typed settings in a UTF-16LE text file on external storage, one "key=type,value" record
 * per line, such as "count=int,5". The GetValue_ readers first check that storage and the file
 * exist. They fetch the raw text after "=" through ReadKeyValue and accept it only when its type
 * tag matches the call; otherwise the caller's default comes back. The SetValue_ writers build the
 * "type,value" text and pass it to SetValue_common, which creates the file with its byte-order
 * mark if needed. It then either rewrites the whole file through a config.tmp copy when the key
 * exists, or appends one line when it doesn't. Keys match case-insensitively after trimming, and
 * errors surface as a Toast rather than an exception.
 */
package com.norritec.misc;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

// Config file manager
// Key value in config.txt file is divided into 2 type
// type,value
// ex
// string,abcdef
// int, 1234
// ....
public class ConfigFile {

	static   int eString = 0;
	static   int eInt = 1;
	static   int eBoolean = 2;
	static   int eLong = 3;
	static   int eFloat = 4;

	//==============================================================================================
	// read a text value record from config file, eg string,abc, int, 1234
	//==============================================================================================
	private static String ReadKeyValue(Context context, String strFullConfigFile, String strKey) {
		byte[] bom = { 0, 0 };
		String strTemp = "";
		try {
			File myFile = new File(strFullConfigFile);
			FileInputStream iStream = new FileInputStream(myFile);
			// The two leading bytes are consumed before decoding because the reader skips them
			// unconditionally; a decoded FF FE would become a U+FEFF character that trim() does
			// not remove, and the first key would never match.
			iStream.read(bom, 0, 2);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(iStream,"UTF-16LE")); // input BOM
																									// already,
																									// else "UnicodeLittle"
			String strLine;
			while ((strLine = myReader.readLine()) != null) {
				// Limit 2 keeps any further '=' inside the value, so "path=string,a=b" yields key
				// "path" and value "string,a=b".
				String[] items = strLine.split("=", 2); // split key and values,eg
														// device=1234
				if (items.length < 2) continue;
				String strFileKey = items[0].trim();
				// The first matching line wins; later lines with the same key are never read.
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					strTemp = items[1].trim();
					break;
				}
			}

			myReader.close();
			iStream.close();
		} catch (Exception e) {
			// On an open or decode error the message is toasted and strTemp stays "" unless the
			// key was already found.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return strTemp;
	}

	//==============================================================================================
	// return value of string info
	//==============================================================================================
	public static String GetValue_String(Context context, String strFullConfigFile, String strKey, String strDefault) {
		String strReturn = strDefault;
		if (CSDCard.isSDExist()) {
			if (CSDCard.IsSDFile_Exist_FullPath( strFullConfigFile) == true) {
				String strTemp = ReadKeyValue(context, strFullConfigFile, strKey);
				// Limit 2 lets a string value contain commas: "string,a,b" gives "a,b". An empty
				// strTemp (missing key, missing file or read error) splits into one item, so the
				// default stays.
				String[] items = strTemp.split(",", 2);
				if (items.length == 2) {
					String strType = items[0].trim();
					String strValue = items[1].trim();
					// A record with another type tag, e.g. "int,5", leaves the default in place
					// rather than converting it.
					if (strType.compareToIgnoreCase("string") == 0) {
						strReturn = strValue;
					}
				}
			}
		}
		return strReturn;
	}

	//==============================================================================================
	// return value of integer info
	//==============================================================================================
	public static int GetValue_Int(Context context, String strFullConfigFile, String strKey, int iDefault) {
		int iReturn = iDefault;
		if (CSDCard.isSDExist()) {
			if (CSDCard.IsSDFile_Exist_FullPath (strFullConfigFile) == true) {
				String strTemp = ReadKeyValue(context, strFullConfigFile, strKey);
				// Without a limit, a value that itself contains a comma splits into three or more
				// items, and the default is returned.
				String[] items = strTemp.split(",");
				if (items.length == 2) {
					String strType = items[0].trim();
					String strValue = items[1].trim();
					if (strType.compareToIgnoreCase("int") == 0) {
						// Example: the record "retries=int, 12" arrives here as "int, 12", trims
						// to "int" and "12", and Util.TryParse receives "12" together with the
						// default.
						iReturn = Util.TryParse(strValue, iDefault);
					}
				}
			}
		}

		return iReturn;
	}

	/**
	 * Returns a parsed value only for a "boolean" record whose value is literally true or false in
	 * any letter case; anything else, such as "boolean,yes" or "boolean,1", keeps bDefault.
	 */
	public static boolean GetValue_boolean(Context context, String strFullConfigFile, String strKey, boolean bDefault) {
		boolean bReturn = bDefault;
		if (CSDCard.isSDExist()) {
			if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile) == true) {
				String strTemp = ReadKeyValue(context, strFullConfigFile, strKey);
				String[] items = strTemp.split(",");
				if (items.length == 2) {
					String strType = items[0].trim();
					String strValue = items[1].trim();
					if (strType.compareToIgnoreCase("boolean") == 0) {
						if (strValue.compareToIgnoreCase("true") == 0) {
							bReturn = true;
						} else if (strValue.compareToIgnoreCase("false") == 0) {
							bReturn = false;
						}
					}
				}
			}
		}
		return bReturn;
	}

	/**
	 * Same lookup as GetValue_Int, but it requires the "long" tag, so a record written by
	 * SetValue_int is not read here and yields lDefault.
	 */
	public static long GetValue_long(Context context, String strFullConfigFile, String strKey, long lDefault) {
		long lReturn = lDefault;
		if (CSDCard.isSDExist()) {
			if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile) == true) {
				String strTemp = ReadKeyValue(context, strFullConfigFile, strKey);
				String[] items = strTemp.split(",");
				if (items.length == 2) {
					String strType = items[0].trim();
					String strValue = items[1].trim();
					if (strType.compareToIgnoreCase("long") == 0) {
						lReturn = Util.TryParse(strValue, lDefault);
					}
				}
			}
		}

		return lReturn;
	}

	/**
	 * Requires the "float" tag; the value text, e.g. "1.5" as written by SetValue_float, goes to
	 * Util.TryParse with fDefault.
	 */
	public static float GetValue_float(Context context, String strFullConfigFile, String strKey, float fDefault) {
		float fReturn = fDefault;
		if (CSDCard.isSDExist()) {
			if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile) == true) {
				String strTemp = ReadKeyValue(context, strFullConfigFile, strKey);
				String[] items = strTemp.split(",");
				if (items.length == 2) {
					String strType = items[0].trim();
					String strValue = items[1].trim();
					if (strType.compareToIgnoreCase("float") == 0) {
						fReturn = Util.TryParse(strValue, fDefault);
					}
				}
			}
		}

		return fReturn;
	}



	//==============================================================================================
	// create unicode config file if not exist
	//==============================================================================================
	private static void CreateConfigFileIfNotExist(Context context, String strFullConfigFile) {

		// Runs on every write, whatever the config path; the existence check below is what leaves
		// an existing file untouched.
		CSDCard.createDirIfNotExists("Secure_delete");

		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile) == false) {
			try {

				File myFile = new File(strFullConfigFile);
				myFile.createNewFile();

				FileOutputStream fOut = new FileOutputStream(myFile);

				// A new file holds only the FF FE byte-order mark. Every reader here discards the
				// first two bytes, so without this mark the first record would lose the first
				// character of its key.
				byte[] bom = new byte[] { (byte) 0xFF, (byte) 0xFE };// UTF-16LE
				fOut.write(bom);
				fOut.close();
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	//==============================================================================================
	//      Check if key is in the config file
	//      return true if KEY is already in config file
	//==============================================================================================
	private static boolean IsKeyFound(Context context, String strFullConfigFile, String strKey) {

		// read whole config file to get the key string def
		// Open the file
		byte[] bom = { 0, 0 };
		boolean bFound = false;
		try {
			File myFile = new File(strFullConfigFile);
			FileInputStream iStream = new FileInputStream(myFile);
			iStream.read(bom, 0, 2);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(iStream,"UTF-16LE")); // input BOM
																									// already,
																									// else "UnicodeLittle"
			String strLine;
			while ((strLine = myReader.readLine()) != null) {
				// No split limit is needed here: only the key part is compared, and any extra '='
				// only adds items.
				String[] items = strLine.split("="); // split key and values,eg
														// device=1234
				if (items.length < 2) continue;
				String strFileKey = items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					bFound = true;
					break;
				}
			}

			myReader.close();
			iStream.close();

		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			// A read failure counts as not found, which makes SetValue_common append instead of
			// replace.
			bFound = false;
		}

		return bFound;
	}

	//==============================================================================================
	//    save string to config file
	//==============================================================================================
	public static void SetValue_string(Context context, String strFullConfigFile, String strKey, String strValue) {
		if( CSDCard.isSDExist()==false) return;
		// The value is stored verbatim after "string,"; GetValue_String reads it back with a
		// limit-2 split, so commas inside it survive.
		SetValue_common(context, strFullConfigFile, strKey, "string," + strValue);
	}

	//==============================================================================================
	//  save integer to config file
	//==============================================================================================
	public static void SetValue_int(Context context, String strFullConfigFile, String strKey, int value) {
		if( CSDCard.isSDExist()==false) return;
		String strValue = String.format("%d", value);
		SetValue_common(context, strFullConfigFile, strKey, "int," + strValue);
	}

	public static void SetValue_boolean(Context context, String strFullConfigFile, String strKey, boolean value) {
		if( CSDCard.isSDExist()==false) return;

		// Always writes lowercase true or false, the two words GetValue_boolean accepts.
		String strValue = String.format("%s", (value == true) ? "true" : "false");
		SetValue_common(context, strFullConfigFile, strKey, "boolean," + strValue);
	}

	public static void SetValue_float(Context context, String strFullConfigFile, String strKey, float value) {
		if( CSDCard.isSDExist()==false) return;

		// %s on a float uses Float.toString: 1.5f becomes "1.5", and values of ten million or more
		// use exponent form such as "1.0E10".
		String strValue = String.format("%s", value);
		SetValue_common(context, strFullConfigFile, strKey, "float," + strValue);
	}

	public static void SetValue_long(Context context, String strFullConfigFile, String strKey, long value) {
		if( CSDCard.isSDExist()==false) return;

		String strValue = String.format("%d", value);
		SetValue_common(context, strFullConfigFile, strKey, "long," + strValue);
	}

	//==============================================================================================
	//      save information to config file , strValue format is  "type,value"
	//==============================================================================================
	private static void SetValue_common(Context context, String strFullConfigFile, String strKey, String strValue) {
		if( CSDCard.isSDExist()==false) return;

		// Order matters: the file must exist with its byte-order mark before IsKeyFound opens it,
		// and the found flag then chooses between a full rewrite and a one-line append.
		CreateConfigFileIfNotExist(context, strFullConfigFile);
		boolean bKeyFound = IsKeyFound(context, strFullConfigFile, strKey);

		if (bKeyFound == true) { // key in list
			CreateTempConfigFile(context, strFullConfigFile, strKey, strValue);
		} else {
			AppendConfigFile(context, strFullConfigFile, strKey, strValue);
		}
	}

	//==============================================================================================
	//      append 1 record to config file
	//==============================================================================================
	private static void AppendConfigFile(Context context, String strFullConfigFile, String strKey, String strValue) {
		byte[] bom = { (byte) 0xFF, (byte) 0xFE };// UTF-16LE
		try {
			File myFile = new File(strFullConfigFile);
			// Append mode writes after the existing mark and records; the "UTF-16LE" writer emits
			// no mark of its own, so the file keeps a single mark at the start.
			FileOutputStream fOut = new FileOutputStream(myFile, true); // open file in APPEND MODE

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");
			// Records end in CRLF; readLine on the reading side accepts both \r\n and \n.
			myOutWriter.append(strKey + "=" + strValue + "\r\n");
			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	//==============================================================================================
	// create a temp config file, replace key with new value
	//==============================================================================================
	private static void CreateTempConfigFile(Context context, String strFullConfigFile, String strKey,
			String strValue) {
		String strPath = Util.GetPathFromFullPathname(strFullConfigFile);
		// The temp name is fixed as config.tmp in the config file's own folder, so the later
		// rename stays within one directory.
		String strTemp = strPath + "/config.tmp";
		byte[] bom = { 0, 0 };
		try {
			File fDst = new File(strTemp);
			fDst.createNewFile();
			FileOutputStream fOut = new FileOutputStream(fDst);
			// The mark is written raw before the writer wraps the stream, as in
			// CreateConfigFileIfNotExist, so the replacement file can be read with the same
			// two-byte skip.
			fOut.write(new byte[] { (byte) 0xFF, (byte) 0xFE });// UTF-16LE

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");

			File fSrc = new File(strFullConfigFile);
			FileInputStream iStream = new FileInputStream(fSrc);
			iStream.read(bom, 0, 2);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(iStream,"UTF-16LE")); // input BOM
																									// already,
																									// else "UnicodeLittle"
			String strLine;
			while ((strLine = myReader.readLine()) != null) {
				String[] items = strLine.split("="); // split key and values,eg
														// device=1234
				int itemCount = items.length;
				// Lines without '=' are left out of the copy, so a rewrite also drops blank lines.
				if (itemCount < 2) continue;
				String strFileKey = items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					// Every line whose key matches is replaced, using the caller's spelling of the
					// key; other lines are copied unchanged. Example: replacing "Count" with
					// "int,7" turns " count = int,3" into "Count=int,7".
					strLine = strKey + "=" + strValue;
				}
				myOutWriter.append(strLine + "\r\n");
			}
			myReader.close();
			iStream.close();
			myOutWriter.close();
			fOut.close();

			// The original is deleted before the temp file is renamed onto its path; if deletion
			// fails, the old file stays and config.tmp is left behind.
			if (CSDCard.Delete_File(strFullConfigFile) == true) {
				CSDCard.RenameFile(strTemp, strFullConfigFile);
			}

		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	//==============================================================================================
	// remove a key from config file
	//==============================================================================================
	public static boolean DeleteKey(Context context, String strFullConfigFile, String strKey) {
		byte[] bom;

		// read whole config file to get the key string def
		boolean bKeyFound = IsKeyFound(context, strFullConfigFile, strKey);
		// An early return skips the rewrite when there is nothing to remove; false also covers an
		// unreadable file, because IsKeyFound reports that as not found.
		if (bKeyFound == false) {
			return false;
		}

		// create temp file
		String strPath = Util.GetPathFromFullPathname(strFullConfigFile);
		String strTemp = strPath + "/config.tmp";
		bom = new byte[] { 0, 0 };
		try {
			File fDst = new File(strTemp);
			fDst.createNewFile();
			FileOutputStream fOut = new FileOutputStream(fDst);
			fOut.write(new byte[] { (byte) 0xFF, (byte) 0xFE });// UTF-16LE

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");

			File fSrc = new File(strFullConfigFile);
			FileInputStream iStream = new FileInputStream(fSrc);
			iStream.read(bom, 0, 2);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(iStream,"UTF-16LE"));
			String strLine;
			while ((strLine = myReader.readLine()) != null) {
				String[] items = strLine.split("="); // split key and values,eg
														// device=1234
				int itemCount = items.length;
				if (itemCount < 2) continue;
				String strFileKey = items[0].trim();
				// Only lines whose key differs are copied, so every duplicate of the key is
				// removed in one pass; lines without '=' are dropped, as in CreateTempConfigFile.
				if (strKey.compareToIgnoreCase(strFileKey) != 0) {
					myOutWriter.append(strLine + "\r\n");
				}
			}
			myReader.close();
			iStream.close();
			myOutWriter.close();
			fOut.close();

			// the key is gone only when the temp file has replaced the config file
			if (CSDCard.Delete_File(strFullConfigFile) == true) {
				return CSDCard.RenameFile(strTemp, strFullConfigFile) == CMyConst.ERROR_SUCCESS;
			}
			return false;

		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	//==============================================================================================
	//  load file into stringbuilder
	//==============================================================================================
	public static StringBuilder LoadTextFile(Context context, String strFullConfigFile) {
		byte[] bom;

		// The result holds the decoded text after the two-byte mark, with each line ending in
		// CRLF; on error it holds whatever was read so far, possibly nothing, and is never null.
		StringBuilder sb = new StringBuilder();

		bom = new byte[] { 0, 0 };
		try {
			File fSrc = new File(strFullConfigFile);
			FileInputStream iStream = new FileInputStream(fSrc);
			iStream.read(bom, 0, 2);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(iStream,"UTF-16LE"));
			String strLine;
			while ((strLine = myReader.readLine()) != null) {
				sb.append(strLine + "\r\n");
			}
			myReader.close();
			iStream.close();

			return sb;

		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			return sb;
		}
	}

}
