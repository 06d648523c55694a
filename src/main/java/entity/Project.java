/*
 * Maps a row of the project table and derives its paid, balance and expense figures on every read
 * from the attached voucher summaries instead of from their stored columns. Each of those getters
 * walks vouchersummarylist, keeps summaries whose project equals this one by projectID, filters
 * them by text in the transaction number and by status, and sums voucher amounts of one nature.
 * Most setters fire property changes through changeSupport from the base class, while the
 * date-stamp and list setters do not; the constructor runs create() and defaults status to 'A',
 * and getSaveError never reports a problem.
 */
package entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "project")
@NamedQueries({
    @NamedQuery(name = "Project.findAll", query = "SELECT p FROM Project p")})
public class Project extends BaseEntity implements Serializable {
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Cascades every operation to the details and starts as an empty list, so the getter returns a
    // list rather than null unless null is set.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "ProjectID")
    private List<ProjectDetail> projectdetailList = new java.util.ArrayList<>();

    private static final long serialVersionUID = 1L;
    // Generated by the identity column, so null until the project is inserted; hashCode and equals
    // rely on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ProjectID", nullable = false)
    private Integer projectID;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;

    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "ProjectName", nullable = false, length = 255)
    private String projectName;
    @Basic(optional = false)
    @Column(name = "Location", nullable = false, length = 255)
    private String location;
    
    // Declared non-nullable on the column only; nothing in this class checks it before saving.
    @Column(name = "ProjectNo", nullable = false, length = 45)
    private String projectNo;
     @Basic(optional = false)
    @Column(name = "ProjectDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date projectDate;
    // totalPrice is stored and read back as set; the other three totals are only written by their
    // setters, since their getters recompute instead.
    @Column(name = "TotalPrice")
    private double totalPrice;
    @Column(name = "TotalPaid")
    private double totalPaid;
    @Column(name = "Balance")
    private double balance;
    @Column(name = "TotalExpense")
    private double totalExpense;
     @Column(name = "Sent")
     private boolean sent;
    // Summaries linked by their projectID field, with every operation cascaded; while it is null
    // the three recomputed totals read 0.0.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "projectID")
    private List<Vouchersummary> vouchersummarylist;

    public Project() {
        
         create();
         // create() from the base class runs first, then status defaults to 'A'.
         status='A';
    }

    public Integer getProjectID() {
        return projectID;
    }

    public void setProjectID(Integer projectID) {
        Integer oldProjectID = this.projectID;
        this.projectID = projectID;
        changeSupport.firePropertyChange("projectID", oldProjectID, projectID);
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        String oldProjectName = this.projectName;
        this.projectName = projectName;
        changeSupport.firePropertyChange("projectName", oldProjectName, projectName);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        String oldLocation = this.location;
        this.location = location;
        changeSupport.firePropertyChange("location", oldLocation, location); 
    }
    // Returns the stored value as is, unlike the paid, balance and expense getters.
    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        double oldTotalPrice = this.totalPrice;
        this.totalPrice = totalPrice;
        changeSupport.firePropertyChange("totalPrice", oldTotalPrice, totalPrice);
    }

    public double getTotalPaid() {
        // Ignores the stored totalPaid field and recomputes from the summaries on each call.
        return this.recomputeTotalPaid();
    }

    public void setTotalPaid(double totalPaid) {
        double oldTotalPaid = this.totalPaid;
        this.totalPaid = totalPaid;
        // The event carries stored field values, which can differ from what getTotalPaid returns.
        changeSupport.firePropertyChange("totalPaid", oldTotalPaid, totalPaid);
    }

    public double getBalance() {
        // Recomputed from the summaries as AR credits less OR debits; the stored balance field is
        // not read.
        return this.recomputeTotalBalance();
    }

    public void setBalance(double balance) {
        double oldBalance = this.balance;
        this.balance = balance;
        changeSupport.firePropertyChange("balance", oldBalance, balance);
    }

    public double getTotalExpense() {
        // Each call walks every summary and its vouchers again.
        return this.recomputeTotalExpense();
    }

    public void setTotalExpense(double totalExpense) {
        double oldTotalExpense = this.totalExpense;
        this.totalExpense = totalExpense;
        changeSupport.firePropertyChange("totalExpense", oldTotalExpense, totalExpense);
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        String oldProjectNo = this.projectNo;
        this.projectNo = projectNo;
        changeSupport.firePropertyChange("projectNo", oldProjectNo, projectNo);
    }
    public Date getProjectDate() {
        return projectDate;
    }

    public void setProjectDate(Date projectDate) {
        Date oldProjectDate = this.projectDate;
        this.projectDate = projectDate;
        changeSupport.firePropertyChange("projectDate", oldProjectDate, projectDate );
    }
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        boolean oldSent = this.sent;
        this.sent = sent;
        changeSupport.firePropertyChange("sent", oldSent, sent);
    }
   

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public List<Vouchersummary> getVouchersummarylist() {
        return vouchersummarylist;
    }

    public void setVouchersummarylist(List<Vouchersummary> vouchersummarylist) {
        this.vouchersummarylist = vouchersummarylist;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is the ID's hash, or 0 before the ID is assigned, which agrees with equals treating
        // two null IDs as equal.
        hash += (projectID != null ? projectID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Project)) {
            return false;
        }
        Project other = (Project) object;
        if ((this.projectID == null && other.projectID != null) || (this.projectID != null && !this.projectID.equals(other.projectID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return projectName;
    }
    @Override
    public Object getPrimarykey() {
        return projectID;
    }

    @Override
    public String getSaveError() {
        // Always reports no error, whatever the fields hold.
        return msgNoError();
    }
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Assigns without a change event, as does the updated-date setter.
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);

    }


    private double recomputeTotalExpense() {
        // Sums DR voucher amounts of this project's summaries that are not in status 'N' and whose
        // transaction number contains the current year's last two digits anywhere. Example: a
        // qualifying summary with vouchers DR 300 and CR 200 adds 300.
        double totalExpense = 0.0;
        if (vouchersummarylist != null) {
            for (int i = 0; i < vouchersummarylist.size(); i++) { // loop thru vouchersummarylist
                Vouchersummary vouchersummary = vouchersummarylist.get(i);
                // equals compares by projectID, so a summary pointing at another instance with the
                // same ID still counts.
                if (vouchersummary.getProjectID().equals(this)) {
                    for (int j = 0; j < vouchersummary.getVoucherList().size(); j++) {// loop thru voucherlist
                        Voucher voucher = vouchersummary.getVoucherList().get(j);
                        // only transactions numbered with the current two-digit year
                        if (vouchersummary.getTransactionNo().contains(new SimpleDateFormat("yy").format(new Date()))) {
                            // The year test is checked per voucher but depends only on the summary
                            // and today's date, so it passes for all of a summary's vouchers or
                            // none.
                            if ("DR".equals(voucher.getNature()) && vouchersummary.getStatus()!='N') {
                               totalExpense += voucher.getAmount();
                            }
                        }
                    }
                }
            }
        }
        return totalExpense;
    }

    private double recomputeTotalPaid() { //recompute TotalPaid
       
        // Sums DR voucher amounts of summaries whose transaction number contains "OR", that belong
        // to this project and are not in status 'A'; a summary with DR 500 and CR 500 adds 500.
        double totalPaid = 0.0;
        if (vouchersummarylist != null) {
            for (int i = 0; i < vouchersummarylist.size(); i++) { // loop thru vouchersummarylist
                Vouchersummary vouchersummary = vouchersummarylist.get(i);
                  // The text test matches "OR" anywhere in the transaction number, not only as a
                  // prefix.
                  if (vouchersummary.getTransactionNo().contains("OR")) {
                if (vouchersummary.getProjectID().equals(this)&& vouchersummary.getStatus()!='A') {
                    for (int j = 0; j < vouchersummary.getVoucherList().size(); j++) {// loop thru voucherlist
                        Voucher voucher = vouchersummary.getVoucherList().get(j);
                        if (voucher.getNature().equals("DR")) {
                            totalPaid += voucher.getAmount();
                        }
                    }
                }
            }}
        }
        
        return totalPaid;
    }

    // The CR amounts of AR summaries less the DR amounts of OR summaries for this project,
    // skipping summaries in status 'A'.
    private double recomputeTotalBalance() {
        double balance = 0.0;
        double totalAR = 0.0;
        double totalOR = 0.0;
        if (vouchersummarylist != null) {
            // loop thru vouchersummarylist
            for (int i = 0; i < vouchersummarylist.size(); i++) {
                Vouchersummary vouchersummary = vouchersummarylist.get(i);


                if (vouchersummary.getProjectID().equals(this)&& vouchersummary.getStatus()!='A') {
                    for (int j = 0; j < vouchersummary.getVoucherList().size(); j++) {// loop thru voucherlist
                        Voucher voucher = vouchersummary.getVoucherList().get(j);
                        // Unlike the expense total, no year filter applies here, so summaries from
                        // any year count.
                        if (vouchersummary.getTransactionNo().contains("AR")) {
                            if ("CR".equals(voucher.getNature())) {

                                // totalAR and totalOR add up across summaries. Example: an AR
                                // summary with CR 1000 gives 1000; a later OR summary with DR 400
                                // then gives 600.
                                totalAR += voucher.getAmount();
                            }
                        }
                        // This test is independent of the AR test, so a transaction number
                        // containing both "AR" and "OR" adds its CR amounts to totalAR and its DR
                        // amounts to totalOR.
                        if (vouchersummary.getTransactionNo().contains("OR")) {
                            if ("DR".equals(voucher.getNature())) {
                                totalOR += voucher.getAmount();
                            }
                        }
                    }
                    // Recomputed after each qualifying summary from the running totals; the result
                    // is 0.0 when none qualifies.
                    balance = totalAR - totalOR;

                }
            }
        }
        return balance;
    }

    public List<ProjectDetail> getProjectDetailList() {
        // Returns the field itself, so changes made through it alter this project's details.
        return projectdetailList;
    }

    public void setProjectDetailList(List<ProjectDetail> projectdetailList) {
        // Replaces the list without firing a change event.
        this.projectdetailList = projectdetailList;
    }

}
