/*
 * Stand-in (not part of the module): the product model of the maker's product module, with
 * the benefit flags of a plan.
 */
package svc.amfs.product.model;

public class Product {

	public Product(boolean benefitCriticalIllnessAMFS, boolean benefitInpatientAMFS, boolean benefitOutpatientAMFS,
		boolean benefitInpatientAHS, boolean benefitOutpatientAHS) {

		_benefitCriticalIllnessAMFS = benefitCriticalIllnessAMFS;
		_benefitInpatientAMFS = benefitInpatientAMFS;
		_benefitOutpatientAMFS = benefitOutpatientAMFS;
		_benefitInpatientAHS = benefitInpatientAHS;
		_benefitOutpatientAHS = benefitOutpatientAHS;
	}

	public boolean getBenefitCriticalIllnessAMFS() {
		return _benefitCriticalIllnessAMFS;
	}

	public boolean getBenefitInpatientAMFS() {
		return _benefitInpatientAMFS;
	}

	public boolean getBenefitOutpatientAMFS() {
		return _benefitOutpatientAMFS;
	}

	public boolean getBenefitInpatientAHS() {
		return _benefitInpatientAHS;
	}

	public boolean getBenefitOutpatientAHS() {
		return _benefitOutpatientAHS;
	}

	private final boolean _benefitCriticalIllnessAMFS;
	private final boolean _benefitInpatientAHS;
	private final boolean _benefitInpatientAMFS;
	private final boolean _benefitOutpatientAHS;
	private final boolean _benefitOutpatientAMFS;

}
