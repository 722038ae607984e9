/*
 * Pair of source and target languages with no setters, built from numeric codes, from a string
 * code, or by reversing an existing pair. It formats itself in four styles through Language, and
 * equality compares both Language references.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

public final class Direction {
	private Language from;
	private Language to;

	public Direction(int languageCode1, int languageCode2) {
		from = Language.fromCode(languageCode1);
		to = Language.fromCode(languageCode2);
	}

	/**
	 * A 5-char code reads ISO codes at 0–2 and 3–5, skipping the separator; an 8-char code reads
	 * two 4-char abbreviations back to back; a 9-char code reads 0–4 and 5–9, skipping the char at
	 * index 4. Any other length leaves both languages null.
	 */
	public Direction(String code) {
		if (code.length() == 5) {
			from = Language.fromIsoCode(code.substring(0, 2));
			to = Language.fromIsoCode(code.substring(3, 5));
		} else if (code.length() == 8) {
			from = Language.fromAbbrev(code.substring(0, 4));
			to = Language.fromAbbrev(code.substring(4, 8));
		} else if (code.length() == 9) {
			from = Language.fromAbbrev(code.substring(0, 4));
			to = Language.fromAbbrev(code.substring(5, 9));
		}
	}

	private Direction(Language fromLang, Language toLang) {
		this.from = fromLang;
		this.to = toLang;
	}

	public final String getShortCode() {
		return this.from.getShortLabel() + "-" + this.to.getShortLabel();
	}

	public final String getMediumCode() {
		return this.from.getIsoCode() + "-" + this.to
				.getIsoCode();
	}

	public final String getLongCode() {
		return this.from.getAbbrev() + "-" + this.to.getAbbrev();
	}

	public final String getFullCode() {
		return this.from.getEnglishName() + "-" + this.to
				.getEnglishName();
	}

	public final Direction reverse() {
		return new Direction(this.to, this.from);
	}

	/**
	 * Hashes the ISO form; equal directions hold the same two Language references and so produce
	 * the same medium code.
	 */
	@Override
	public final int hashCode() {
		return this.getMediumCode().hashCode();
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof Direction) {
			Direction direction = (Direction) object;
			return (direction.from == this.from) && (direction.to == this.to);
		}
		return false;
	}

	@Override
	public final String toString() {
		return this.getLongCode();
	}

	public final Language getFrom() {
		return this.from;
	}

	public final Language getTo() {
		return this.to;
	}
}
