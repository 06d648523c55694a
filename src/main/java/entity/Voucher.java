/*
 * Maps one line of the voucher table, linked to its Vouchersummary header and optionally to an
 * account, subsidiary, category and an earlier line it references. Setters report each change
 * through changeSupport. The setters that change a line's header, nature or amount also make the
 * header refire its totals, so the header's sums stay current while lines are edited. Setting a
 * referenced line copies its account and subsidiary and flips the nature, and compareTo orders
 * lines. Identity follows the generated TransactionID, and unsaved lines match only themselves.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Voucher line of a voucher summary. The account, subsidiary and category names are the plain
 * strings the detail table's combo editors edit; the form maps them back to entities on save.
 */
@Entity
@Table(name = "voucher")
public class Voucher extends BaseEntity implements Serializable, Comparable<Voucher> {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert, so it is null for every line built in memory until that line is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TransactionID")
    private Integer transactionID;
    /**
     * This is the owning side of the header link: this field, not the header's list, writes the
     * TransactionNo column, and it must be non-null when the line is saved.
     */
    @JoinColumn(name = "TransactionNo", referencedColumnName = "TransactionNo", nullable = false)
    @ManyToOne(optional = false)
    private Vouchersummary transactionNo;
    @JoinColumn(name = "AccountID", referencedColumnName = "AccountID")
    @ManyToOne
    private Account accountID;
    @JoinColumn(name = "SubsidiaryID", referencedColumnName = "SubsidiaryID")
    @ManyToOne
    private Subsidiary subsidiaryID;
    @JoinColumn(name = "CategoryID", referencedColumnName = "CategoryID")
    @ManyToOne
    private Category categoryID;
    /**
     * The header's totals and compareTo compare it against the exact strings "DR" and "CR"; any
     * other value counts in neither total.
     */
    @Column(name = "Nature")
    private String nature;
    /**
     * A primitive double, so a new line has amount 0 rather than null.
     */
    @Column(name = "Amount")
    private double amount;
    @Column(name = "PaymentType")
    private String paymentType;
    @Column(name = "Bank")
    private String bank;
    @Column(name = "CheckNumber")
    private String checkNumber;
    @Column(name = "DueDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dueDate;
    @Column(name = "Explanation")
    private String explanation;
    @Column(name = "Reference")
    private String reference;
    /**
     * A self-reference to another voucher line; setReferenceID does not add this line to the
     * referenced line's voucherList.
     */
    @JoinColumn(name = "ReferenceID", referencedColumnName = "TransactionID")
    @ManyToOne
    private Voucher referenceID;
    // The lines whose ReferenceID points at this one.
    @OneToMany(mappedBy = "referenceID")
    private List<Voucher> voucherList;
    /**
     * Not persisted. setAccountID fills it from the account, it can also be edited directly, and
     * compareTo sorts on it.
     */
    @Transient
    private String account;
    @Transient
    private String subsidiary;
    @Transient
    private String category;

    public Integer getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(Integer transactionID) {
        Integer oldTransactionID = this.transactionID;
        this.transactionID = transactionID;
        changeSupport.firePropertyChange("transactionID", oldTransactionID, transactionID);
    }

    public Vouchersummary getTransactionNo() {
        return transactionNo;
    }

    /**
     * Also puts this line into the header's voucher list, which the header saves and sums.
     */
    public void setTransactionNo(Vouchersummary transactionNo) {
        Vouchersummary oldTransactionNo = this.transactionNo;
        this.transactionNo = transactionNo;
        // contains relies on equals, so for unsaved lines it checks identity and the same new line
        // is never added twice. Only the new header's list is touched, and the totals event fires
        // before the transactionNo event.
        if (transactionNo != null && !transactionNo.getVoucherList().contains(this)) {
            transactionNo.getVoucherList().add(this);
            transactionNo.fireTotalsChanged();
        }
        changeSupport.firePropertyChange("transactionNo", oldTransactionNo, transactionNo);
    }

    public Account getAccountID() {
        return accountID;
    }

    /**
     * Also fills the account name when an account is given.
     */
    public void setAccountID(Account accountID) {
        Account oldAccountID = this.accountID;
        this.accountID = accountID;
        changeSupport.firePropertyChange("accountID", oldAccountID, accountID);
        // Clearing the account leaves the account name as it was.
        if (accountID != null) {
            setAccount(accountID.getAccountName());
        }
    }

    public Subsidiary getSubsidiaryID() {
        return subsidiaryID;
    }

    public void setSubsidiaryID(Subsidiary subsidiaryID) {
        Subsidiary oldSubsidiaryID = this.subsidiaryID;
        this.subsidiaryID = subsidiaryID;
        changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
    }

    public Category getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Category categoryID) {
        Category oldCategoryID = this.categoryID;
        this.categoryID = categoryID;
        changeSupport.firePropertyChange("categoryID", oldCategoryID, categoryID);
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        String oldNature = this.nature;
        this.nature = nature;
        changeSupport.firePropertyChange("nature", oldNature, nature);
        // A line with no header yet raises no totals event; once attached, each nature edit
        // refires both totals.
        if (transactionNo != null) {
            transactionNo.fireTotalsChanged();
        }
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        // For example, changing a DR line from 100 to 150 in a header whose other DR lines add up
        // to 50 makes the header report a DR total of 200.
        if (transactionNo != null) {
            transactionNo.fireTotalsChanged();
        }
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        String oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        String oldBank = this.bank;
        this.bank = bank;
        changeSupport.firePropertyChange("bank", oldBank, bank);
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        String oldCheckNumber = this.checkNumber;
        this.checkNumber = checkNumber;
        changeSupport.firePropertyChange("checkNumber", oldCheckNumber, checkNumber);
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        Date oldDueDate = this.dueDate;
        this.dueDate = dueDate;
        changeSupport.firePropertyChange("dueDate", oldDueDate, dueDate);
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        String oldExplanation = this.explanation;
        this.explanation = explanation;
        changeSupport.firePropertyChange("explanation", oldExplanation, explanation);
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        String oldReference = this.reference;
        this.reference = reference;
        changeSupport.firePropertyChange("reference", oldReference, reference);
    }

    public Voucher getReferenceID() {
        return referenceID;
    }

    /**
     * Also gives this line the referenced line's account and subsidiary and the opposite nature.
     */
    public void setReferenceID(Voucher referenceID) {
        Voucher oldReferenceID = this.referenceID;
        this.referenceID = referenceID;
        changeSupport.firePropertyChange("referenceID", oldReferenceID, referenceID);
        // Clearing the reference leaves the copied values in place. The order matters:
        // setAccountID also fills the account name, and setNature, called last, refires the header
        // totals. A referenced line of nature "DR" makes this one "CR"; a referenced line of "CR",
        // null or any other nature makes it "DR".
        if (referenceID != null) {
            setAccountID(referenceID.getAccountID());
            setSubsidiaryID(referenceID.getSubsidiaryID());
            setSubsidiary(referenceID.getSubsidiaryID() == null ? null : referenceID.getSubsidiaryID().getSubsidiaryName());
            setNature("DR".equals(referenceID.getNature()) ? "CR" : "DR");
        }
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        // Replaces the list without firing a change event.
        this.voucherList = voucherList;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        String oldAccount = this.account;
        this.account = account;
        changeSupport.firePropertyChange("account", oldAccount, account);
    }

    public String getSubsidiary() {
        return subsidiary;
    }

    public void setSubsidiary(String subsidiary) {
        String oldSubsidiary = this.subsidiary;
        this.subsidiary = subsidiary;
        changeSupport.firePropertyChange("subsidiary", oldSubsidiary, subsidiary);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        String oldCategory = this.category;
        this.category = category;
        changeSupport.firePropertyChange("category", oldCategory, category);
    }

    /**
     * DR lines before CR lines, then by account name, lines without a name last.
     */
    @Override
    public int compareTo(Voucher other) {
        // Boolean.compare orders false before true, so a "DR" line (false) sorts first; CR, null
        // and any other nature are grouped together after it.
        int byNature = Boolean.compare(!"DR".equals(nature), !"DR".equals(other.nature));
        if (byNature != 0) {
            return byNature;
        }
        // If either name is null, the null one sorts after the other; two nulls tie at 0.
        if (account == null || other.account == null) {
            return Boolean.compare(account == null, other.account == null);
        }
        // String.compareTo is case-sensitive, so "Cash" sorts before "bank" because 'C' is 67 and
        // 'b' is 98. Lines with the same nature and name return 0 even when they are different
        // lines, and a stable sort keeps their order.
        return account.compareTo(other.account);
    }

    @Override
    public int hashCode() {
        // Every unsaved line hashes to 0, which agrees with equals, since such lines are equal
        // only to themselves.
        return transactionID != null ? transactionID.hashCode() : 0;
    }

    /**
     * Lines not saved yet are equal only to themselves, so new lines can share a list.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Voucher)) {
            return false;
        }
        Voucher other = (Voucher) object;
        return this.transactionID != null && this.transactionID.equals(other.transactionID);
    }

    @Override
    public String toString() {
        // Prints transactionID=null for an unsaved line.
        return "entity.Voucher[ transactionID=" + transactionID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return transactionID;
    }

    @Override
    public String getSaveError() {
        // Lines have no checks of their own; this always returns msgNoError().
        return msgNoError();
    }
}
