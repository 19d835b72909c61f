/*
 * Accepts a password when the zxcvbn estimator scores it at least 3 on its 0 to 4 scale; each rule
 * instance builds its own Zxcvbn and reuses it for every measurement.
 */
package com.seldavan.iparque.helpers.validators;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

public class PasswordStrengthRule extends AnnotationRule<PasswordStrength, String> {
	private static final int STRONG_LEVEL = 3;
	private Zxcvbn zxcvbn;
	
	protected PasswordStrengthRule(PasswordStrength annotation) {
		super(annotation);
		zxcvbn = new Zxcvbn();
	}

	@Override
	public boolean isValid(String password) {
		Strength strength = zxcvbn.measure(password);
		int score = strength.getScore();
		return score >= STRONG_LEVEL;
	}

}
