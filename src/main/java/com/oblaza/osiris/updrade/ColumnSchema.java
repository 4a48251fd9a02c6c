package com.oblaza.osiris.updrade;

import android.text.TextUtils;

public class ColumnSchema {
	String name = "";
	String type = "";
	String notnull = "";
	String dflt_value = "";
	String pk = "";

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Returns null rather than an empty string when the name is missing, so callers
		// appending the result would emit the text "null"; a column may have no declared type.
		if (TextUtils.isEmpty(this.name)) {
			return null;
		}
		else {
			// Quotes the name, e.g. name=id, type=INTEGER, pk=1 gives "\"id\" INTEGER PRIMARY KEY
			// ".
			builder.append("\"" + this.name + "\"").append(" " + this.type);
			if (!TextUtils.isEmpty(pk) && pk.equals("1")) {
				builder.append(" PRIMARY KEY ");
			}
			if (!TextUtils.isEmpty(notnull) && notnull.equals("1")) {
				builder.append(" NOT NULL ");
			}
			// dflt_value is appended as stored by SQLite, so quoted string defaults keep their
			// quotes.
			if (!TextUtils.isEmpty(dflt_value)) {
				builder.append(" DEFAULT " + dflt_value);
			}
		}
		return builder.toString();
	}

	/**
	 * All five fields take part, so a column whose type or default changed counts as a different
	 * column.
	 */
	@Override
	public boolean equals(Object obj) {
		// If the object is compared with itself then return true
		if (obj == this) {
			return true;
		}

		// Check that obj is a non-null object of exactly this class
		if (!(obj != null && obj.getClass() == getClass())) {
			return false;
		}

		// typecast obj to ColumnSchema so that we can compare data members
		ColumnSchema c = (ColumnSchema) obj;

		// Compare the data members and return accordingly
		return (this.name == c.name || this.name != null && this.name.equals(c.name))
			&& (this.type == c.type || this.type != null && this.type.equals(c.type))
			&& (this.notnull == c.notnull || this.notnull != null && this.notnull.equals(c.notnull))
			&& (this.dflt_value == c.dflt_value || this.dflt_value != null && this.dflt_value.equals(c.dflt_value))
			&& (this.pk == c.pk || this.pk != null && this.pk.equals(c.pk));
	}

	@Override
	public int hashCode() {
		// Null fields contribute 0; equal objects give equal hashes because each term depends only
		// on fields compared in equals.
		int result = 31;
		result = result + (this.name == null ? 0 : this.name.hashCode());
		result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
		result = 31 * result + (this.notnull == null ? 0 : this.notnull.hashCode());
		// This term uses type's hash, not dflt_value's, whenever dflt_value is non-null.
		result = 31 * result + (this.dflt_value == null ? 0 : this.type.hashCode());
		result = 31 * result + (this.pk == null ? 0 : this.pk.hashCode());
		return result;
	}
}
