/*
 * Shows a filterable expense summary per project and account, with paid and unpaid totals, and
 * launches printed reports and a detail dialog. The constructor builds the Swing form, registers
 * the table and entity manager with the base report, and defaults the start date to the first day
 * of the previous month. Load builds a native SQL query from the project, subject, date and search
 * filters, fills the result table, then sums its Paid and Unpaid columns into the two total
 * fields. Print picks a single-project or a multi-project report through ReportLoader, and View or
 * a double click opens a dialog for the selected row's project number. All database work goes
 * through the one entity manager taken from Variables when the form is built.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;
import common.Variables;

import control.ResultSetTable;

import entity.Project;
import entity.Subsidiary;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ExpensesReportDialog;

/**
 * Internal report frame whose table, entity manager and formatting helpers (dateFormat,
 * sqlDateFormat, dateRenderer, amountRenderer) come from or are shared with BaseReport.
 */
public class ExpenseReport extends BaseReport {

    private JButton copyButton;
    /**
     * Taken from Variables in initComponents and passed to the base report, the native queries,
     * ReportLoader and the detail dialog, so every query here runs through this one manager.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    /**
     * Shows the sum of column 7 (Paid) after each Load; formatted with two decimals and thousands
     * separators.
     */
    private JFormattedTextField paidField;
    private JButton printButton;
    /**
     * Lookup of Project entities; when it holds an entity, loadData filters on its ProjectID and
     * Print produces the single-project report.
     */
    private BaseLookup projectField;
    /**
     * Filled by loadData; column 0 holds the project number that the View dialog reads, and
     * columns 7 and 8 feed the paid and unpaid totals.
     */
    private ResultSetTable resultTable;
    private JTextField searchField;
    /**
     * Lookup of Subsidiary entities; when set, loadData keeps only vouchers whose SubsidiaryID
     * matches.
     */
    private BaseLookup subjectField;
    /**
     * Left empty by the constructor, so the upper date bound is open until the user picks a date.
     */
    private JDateChooser toDateField;
    /**
     * Shows the sum of column 8 (Unpaid) after each Load, with the same number format as
     * paidField.
     */
    private JFormattedTextField unpaidField;
    private JButton viewButton1;

    public ExpenseReport() {
        // Must run first: the table and entity manager fields are null until initComponents
        // creates them, so the two base-class calls below depend on this order.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        
        // Computes the first day of the previous month at midnight. Example: today 15 March gives
        // 1 March 00:00, minus one day gives 28 or 29 February, and setting the day to 1 gives 1
        // February.
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.HOUR_OF_DAY,  0);
        date.set(Calendar.MINUTE,       0);
        date.set(Calendar.SECOND,       0);
        date.set(Calendar.MILLISECOND,  0);
        // Stepping back one day from the 1st always lands in the previous month, so the following
        // set of day 1 cannot stay in the current month.
        date.add(Calendar.DAY_OF_MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        fromDateField.setDate(date.getTime());
        
        setFieldProperties(fromDateField);
    }

   
    /**
     * Creates every component, wires the button and table listeners to the handlers below, applies
     * formats, and lays out the content pane with GroupLayout before packing the frame.
     */
    private void initComponents() {

        // Same manager later handed to setBaseEntityManager in the constructor.
        entityManager = Variables.getEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        jLabel1 = new JLabel();
        fromDateField = new JDateChooser();
        searchField = new JTextField();
        jLabel4 = new JLabel();
        printButton = new JButton();
        viewButton1 = new JButton();
        projectField = new BaseLookup();
        jLabel2 = new JLabel();
        toDateField = new JDateChooser();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        paidField = new JFormattedTextField();
        jLabel6 = new JLabel();
        unpaidField = new JFormattedTextField();
        subjectField = new BaseLookup();
        jLabel7 = new JLabel();

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Row sorting lets the user reorder rows by clicking headers; totals are unaffected
        // because they are sums over all shown rows.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setName("resultTable"); // NOI18N
        // Only double clicks act; resultTableMouseClicked ignores single clicks.
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                resultTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        // This label sits beside toDateField in the layout, while jLabel2 ("From :") sits beside
        // fromDateField.
        jLabel1.setText("To :");
        jLabel1.setName("jLabel1"); // NOI18N

        // dateFormat is inherited, so both date pickers display dates the same way as the rest of
        // the base report.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        searchField.setName("searchField"); // NOI18N

        jLabel4.setText("Search:");
        jLabel4.setName("jLabel4"); // NOI18N

        printButton.setMnemonic('p');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        viewButton1.setText("View");
        viewButton1.setName("viewButton1"); // NOI18N
        viewButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                viewButton1ActionPerformed(evt);
            }
        });

        projectField.setLookupType(BaseLookup.LookupType.Project);
        projectField.setName("projectField"); // NOI18N

        jLabel2.setText("From :");
        jLabel2.setName("jLabel2"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        jLabel3.setText("Project");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel5.setText("Total Unpaid:");
        jLabel5.setName("jLabel5"); // NOI18N
        jLabel5.setPreferredSize(new Dimension(94, 25));

        // Displays totals with grouping and two decimals, for example 1234.5 appears as 1,234.50.
        paidField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        paidField.setHorizontalAlignment(SwingConstants.RIGHT);
        paidField.setName("paidField"); // NOI18N

        jLabel6.setText("Total Paid:");
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel6.setPreferredSize(new Dimension(94, 25));

        unpaidField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        unpaidField.setHorizontalAlignment(SwingConstants.RIGHT);
        unpaidField.setName("unpaidField"); // NOI18N

        subjectField.setLookupType(BaseLookup.LookupType.Subsidiary);
        subjectField.setName("subjectField"); // NOI18N

        jLabel7.setText("Subject");
        jLabel7.setName("jLabel7"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: filter labels and fields on the left, the two 198-pixel date pickers on
        // the right, the buttons below the filters, the table filling the width, and the paid and
        // unpaid totals pushed to the right by a stretchable gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel4)
                                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(projectField, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
                                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(subjectField, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                            .addComponent(searchField))
                                        .addGap(1, 1, 1))))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(loadButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(viewButton1)))
                        .addGap(38, 38, 38)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(paidField, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unpaidField, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically: project and from-date row, subject row with the to-date picker, search row,
        // button row, then the table, which is the only part that grows, and the totals row at the
        // bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(projectField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel2)
                                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(subjectField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton)
                    .addComponent(viewButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(paidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(unpaidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Forces the from-date picker and the "To :" label to share one height so the two date
        // rows line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateField, jLabel1});

        pack();
    }

    /**
     * Delegates to the inherited copyToClipboard, which works on the table registered with the
     * base report.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Chooses a report: with a project picked, ReportLoader.projectExpense for that project
     * number; otherwise ReportLoader.projectExpensesSummary over a list of project numbers. The
     * row selection test at the top leads to the same three cases either way.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() != -1) {
            if (projectField.getEntity() != null) {
                try {
                    // Any exception from the login lookup, the cast or the report loader is caught
                    // below and shown to the user as a message dialog.
                    String user = LoginInfo.getUser().getFullName();
                    String projectCode = ((Project) projectField.getEntity()).getProjectNo();
                    // Either date may be null here; they are passed to the report loader
                    // unchanged.
                    Date fromDate = fromDateField.getDate();
                    Date toDate = toDateField.getDate();

                    ReportLoader.projectExpense(projectCode, user, fromDate, toDate, entityManager);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e);
                }
            } else {

                // With both dates set, the project list is limited to projects having voucher
                // activity inside the inclusive date range; if either date is missing, no date
                // condition is applied at all.
                if ((fromDateField.getDate() != null) && (toDateField.getDate() != null)) {
                    // The joins keep only projects with at least one voucher, and GROUP by 1
                    // groups on ProjectNo, so each project number appears once in the list.
                    List projectCodeList = entityManager.createNativeQuery("SELECT ProjectNo FROM kregacctg.project   "
                            + "join vouchersummary on vouchersummary.ProjectID = project.ProjectID     "
                            + "join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo     "
                            + "Where Date(vouchersummary.TransactionDate) >= '" + sqlDateFormat.format(fromDateField.getDate()) + "' "
                            + "   AND Date(vouchersummary.TransactionDate) <= '" + sqlDateFormat.format(toDateField.getDate()) + "' "
                            + "   GROUP by 1").getResultList();
                    try {
                        Date fromDate = fromDateField.getDate();
                        Date toDate = toDateField.getDate();
                        String user = LoginInfo.getUser().getFullName();

                        ReportLoader.projectExpensesSummary(projectCodeList, fromDate, toDate, user, entityManager);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e);
                    }
                } else {
                    // No date bounds: lists every project number that has any voucher, one per
                    // project.
                    List projectCodeList = entityManager.createNativeQuery("SELECT ProjectNo FROM kregacctg.project   "
                            + "join vouchersummary on vouchersummary.ProjectID = project.ProjectID     "
                            + "join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo"
                            + "    GROUP by 1 ").getResultList();
                    try {
                        Date fromDate = fromDateField.getDate();
                        Date toDate = toDateField.getDate();
                        String user = LoginInfo.getUser().getFullName();

                        ReportLoader.projectExpensesSummary(projectCodeList, fromDate, toDate, user, entityManager);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e);
                    }
                }

            }

        } else {
            // Same decision as the branch above, taken when no table row is selected.
            if (projectField.getEntity() != null) {
                try {
                    String user = LoginInfo.getUser().getFullName();
                    String projectCode = ((Project) projectField.getEntity()).getProjectNo();
                    Date fromDate = fromDateField.getDate();
                    Date toDate = toDateField.getDate();

                    ReportLoader.projectExpense(projectCode, user, fromDate, toDate, entityManager);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e);
                }
            } else {

                // Both dates must be present for the range filter; one date alone falls through to
                // the unbounded list.
                if ((fromDateField.getDate() != null) && (toDateField.getDate() != null)) {
                    List projectCodeList = entityManager.createNativeQuery("SELECT ProjectNo FROM kregacctg.project   "
                            + "join vouchersummary on vouchersummary.ProjectID = project.ProjectID     "
                            + "join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo     "
                            + "Where Date(vouchersummary.TransactionDate) >= '" + sqlDateFormat.format(fromDateField.getDate()) + "' "
                            + "   AND Date(vouchersummary.TransactionDate) <= '" + sqlDateFormat.format(toDateField.getDate()) + "' "
                            + "   GROUP by 1").getResultList();
                    try {
                        Date fromDate = fromDateField.getDate();
                        Date toDate = toDateField.getDate();
                        String user = LoginInfo.getUser().getFullName();

                        ReportLoader.projectExpensesSummary(projectCodeList, fromDate, toDate, user, entityManager);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e);
                    }
                } else {
                    List projectCodeList = entityManager.createNativeQuery("SELECT ProjectNo FROM kregacctg.project   "
                            + "join vouchersummary on vouchersummary.ProjectID = project.ProjectID     "
                            + "join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo"
                            + "    GROUP by 1 ").getResultList();
                    try {
                        Date fromDate = fromDateField.getDate();
                        Date toDate = toDateField.getDate();
                        String user = LoginInfo.getUser().getFullName();

                        ReportLoader.projectExpensesSummary(projectCodeList, fromDate, toDate, user, entityManager);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e);
                    }
                }

            }

        }

    }

    /**
     * Order matters: the totals read columns 7 and 8 of the table, so they must be recomputed
     * after loadData has replaced its rows.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        loadData();
        refreshPaidAmount();
        refreshUnpaidAmount();
    }

    /**
     * Opens the detail dialog for the project number in column 0 of the selected row, passing the
     * date bounds as yyyy/MM/dd text, or null for a bound that is not set. With no selection it
     * only shows a message.
     */
    private void viewButton1ActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() != -1) {
            // getSelectedRow returns a view index, and getValueAt also takes view indexes, so the
            // value read matches the row the user sees even after sorting.
            String projectCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
            String startDate = null,
                    endDate = null;
            if (fromDateField.getDate() != null) {

                startDate = new SimpleDateFormat("yyyy/MM/dd").format(fromDateField.getDate());
            }

            if (toDateField.getDate() != null) {
                endDate = new SimpleDateFormat("yyyy/MM/dd").format(toDateField.getDate());
            }
            // The dialog has no owner frame; it gets the same entity manager as this report.
            ExpensesReportDialog dialog = new ExpensesReportDialog(null, projectCode, startDate, endDate, entityManager);

            // Places the dialog at the View button's position on screen; getLocationOnScreen
            // requires the button to be showing.
            Point p = viewButton1.getLocationOnScreen();
            p.move(p.x, p.y);

            dialog.setLocation(p);
            // Data is loaded before setVisible so the dialog opens already filled.
            dialog.loadDataExpenses();
            dialog.setVisible(true);

        } else {
            JOptionPane.showMessageDialog(this, "No transaction to view");
        }
    }

    /**
     * A double click behaves like the View button; passing null is fine because that handler never
     * reads its event.
     */
    private void resultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            viewButton1ActionPerformed(null);
        }
    }

    /**
     * Builds one native query that returns one row per project and account name, with the columns
     * Project No, Project Name, Location, Project Date, Total Contract Price, Account Name, Beg
     * Balance, Paid, Unpaid and Total Expenses (indexes 0 to 9), then loads it into the table and
     * sets renderers by those indexes.
     */
    private void loadData() {

        StringBuilder sb = new StringBuilder();
        sb.append("    Select ProjectNO 'Project No' ");
        sb.append("          ,ProjectName 'Project Name' ");
        sb.append("          ,project.Location 'Location' ");
        sb.append("          ,project.ProjectDate 'Project Date'");
        sb.append("          ,project.TotalPrice 'Total Contract Price'");
        sb.append("          ,account.AccountName 'Account Name'");
        // Correlated subquery reading the opening balance stored in projectdetail for this project
        // and account.
        sb.append("          ,(SELECT Balance from projectdetail where projectID = project.projectID AND accountID = account.accountID) as 'Beg Balance'");
        // Paid sums DR amounts of vouchers with status 1, Unpaid sums DR amounts with status A,
        // and Total Expenses sums CR amounts of either status; each is rounded to two decimals.
        sb.append("\t     ,round(sum(CASE WHEN voucher.Nature = 'DR' and vouchersummary.Status = '1' THEN Amount ELSE 0 end),2)'Paid'");
        sb.append("          ,round(sum(CASE WHEN voucher.Nature = 'DR' and vouchersummary.Status = 'A' THEN Amount ELSE 0 end),2)'Unpaid'");
        sb.append("          ,round(sum(CASE WHEN voucher.Nature = 'CR' THEN Amount ELSE 0 end),2)'Total Expenses' ");
        sb.append("      FROM project ");
        sb.append("      join vouchersummary on vouchersummary.ProjectID = project.ProjectID ");
        sb.append("      join voucher on voucher.TransactionNo = vouchersummary.TransactionNo ");
        sb.append("	 join account on account.AccountID = voucher.AccountID");
        sb.append("	 left join projectdetail on projectdetail.ProjectID = project.ProjectID AND projectdetail.AccountID = account.AccountID");
        // The always-true condition lets every later filter start with AND whether or not earlier
        // ones were added.
        sb.append("     WHERE 1 = 1 ");
        // Keeps only transaction numbers whose first two characters are "20", and only summaries
        // with status A or 1, matching the two statuses the Paid and Unpaid sums distinguish.
        sb.append("     AND (LEFT(vouchersummary.TransactionNo, 2) = '20') ");
        sb.append("     AND (vouchersummary.Status = 'A' or vouchersummary.Status = '1')");

        // Optional filters are appended only for set fields; an unset lookup or date leaves that
        // side unrestricted.
        if (projectField.getEntity() != null) {
            sb.append("  AND project.ProjectID = " + ((Project) projectField.getEntity()).getProjectID() + " ");
        }

        if (subjectField.getEntity() != null) {
            sb.append("  AND  vouchersummary.SubsidiaryID = " + ((Subsidiary) subjectField.getEntity()).getSubsidiaryID() + " ");
        }
        // Date() strips the time part, so both bounds are inclusive whole days; for example a
        // to-date of 31 January still keeps a voucher stamped 31 January 17:00.
        if (fromDateField.getDate() != null) {
            sb.append("   AND Date(vouchersummary.TransactionDate) >= '" + sqlDateFormat.format(fromDateField.getDate()) + "' ");
        }

        if (toDateField.getDate() != null) {
            sb.append("   AND Date(vouchersummary.TransactionDate) <= '" + sqlDateFormat.format(toDateField.getDate()) + "' ");
        }
        // escape backslashes and quotes so the search text stays inside the SQL literal
        String search = searchField.getText().replace("\\", "\\\\").replace("'", "''");
        // With an empty search box each pattern becomes '%%', which matches any non-null value, so
        // the search adds no restriction.
        sb.append("       AND (project.ProjectName LIKE '%" + search + "%' OR project.Location LIKE '%" + search +
                "%' OR project.TotalPrice LIKE '%" + search + "%' OR account.AccountName LIKE '%" + search + "%' ) ");

        // Grouping by project and account name is what makes the sums above per project-account
        // pair.
        sb.append("    GROUP BY project.ProjectID,account.AccountName         ");

        // Writes the final SQL text to standard output.
        System.out.println(sb.toString());
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Removes the default editor for the Object class so cells of that class cannot be edited
        // in place.
        resultTable.setDefaultEditor(Object.class, null);
        // Column indexes follow the SELECT order: 3 is Project Date; 4, 6, 7, 8 and 9 are the
        // money columns; 0, 1, 2 and 5 keep the default renderer.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
    }

    /**
     * Reruns the query with the current field values before the base-class filter step; the paid
     * and unpaid totals are not recomputed here.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();
        super.performFilter(evt);
    }

    /**
     * Adds column 7 (Paid) over every row the table reports and shows the result; an empty table
     * gives 0. Example: rows with 100.00 and 250.50 show 350.50.
     */
    private void refreshPaidAmount() {
        double totalPaid = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // The cast expects the driver to deliver this rounded sum as a Double.
                totalPaid += (Double) resultTable.getValueAt(i, 7);
            }
        }

        paidField.setValue(totalPaid);
    }

    /**
     * Same as refreshPaidAmount but over column 8 (Unpaid); an empty table leaves the field at
     * 0.00.
     */
    private void refreshUnpaidAmount() {
        double totalUnpaid = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                totalUnpaid += (Double) resultTable.getValueAt(i, 8);
            }
        }

        unpaidField.setValue(totalUnpaid);
    }
}
