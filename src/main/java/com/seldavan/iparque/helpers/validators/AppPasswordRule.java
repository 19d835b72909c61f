/*
 * Password rule behind the AppPassword annotation: a value passes only if it is non-null, at least
 * 10 characters long, and contains at least three of four character classes: upper case, lower
 * case, digit and one of the listed special symbols.
 */
package com.seldavan.iparque.helpers.validators;

import com.mobsandgeeks.saripaar.AnnotationRule;

public final class AppPasswordRule extends AnnotationRule<AppPassword, String> {
	public final static int	MINIMUM_CHARS_NUMBER = 10;
	public final static int	MINIMUM_FACTOR_NUMBER = 3;
	public static final String REGEX_OLD = "^.+$";
	public static final String NUMBER_FACTOR = ".*\\d.*";
	public static final String LOWER_CASE_FACTOR = ".*[a-z].*";
	public static final String UPPER_CASE_FACTOR = ".*[A-Z].*";
    public static final String SPECIAL_CHARACTER_FACTOR = ".*[!@$%^&*+?#|?()=:_;\\-\\.\\,].*";
	
	protected AppPasswordRule(AppPassword annotation) {
		super(annotation);
	}
	
	@Override
	public boolean isValid(String password) {
		if(password == null)
			return false;
		if (password.isEmpty())
			return false;
		if (password.length() < MINIMUM_CHARS_NUMBER)
			return false;
		
		// Each pattern is wrapped in .* because String.matches must cover the whole string; for
		// example "parkinglot12" scores 2 and fails, while "Parkinglot12" scores 3 and passes.
		int factor = 0;
		
		if(password.matches(UPPER_CASE_FACTOR)){
			factor++;
		}
		if(password.matches(LOWER_CASE_FACTOR)){
			factor++;
		}
		if(password.matches(NUMBER_FACTOR)){
			factor++;
		}
		if(password.matches(SPECIAL_CHARACTER_FACTOR)){
			factor++;
		}
		
		return factor >= MINIMUM_FACTOR_NUMBER;
	}
}
