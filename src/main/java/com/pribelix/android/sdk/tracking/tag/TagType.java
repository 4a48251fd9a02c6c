/*
 * Enum of the three tag value types, each carrying the lowercase text that toString returns for
 * tag payloads.
 */
package com.pribelix.android.sdk.tracking.tag;

/**
 * Pribelix Tag Enum
 */
public enum TagType {

  STRING("string"),
  NUMERIC("numeric"),
  TIMESTAMP("timestamp");

  private String type;

  TagType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return type;
  }

  /**
   * Matches case-insensitively, so "Numeric" gives NUMERIC; null or unknown text, for example
   * "date", gives null rather than an exception.
   */
  public static TagType fromString(String text) {
    if (text != null) {
      for (TagType tagType : TagType.values()) {
        if (text.equalsIgnoreCase(tagType.type)) {
          return tagType;
        }
      }
    }
    return null;
  }
}
