/*
 * A report window that lists projects with their contract price, total paid and remaining balance,
 * worked out from voucher lines. The Load button, and any filter action, calls loadData. loadData
 * builds a native SQL query from the project lookup, the date range and the search text, then
 * fills the result table. Print sends either the selected project or a list of projects to
 * ReportLoader, using the same date range. View, or a double-click on a row, opens a
 * ProjectSummaryDialog for the selected row's project number. On opening, the from-date defaults
 * to the first day of the previous month.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;
import common.Variables;

import control.ResultSetTable;

import entity.Project;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.ProjectSummaryDialog;

/**
 * Members used here without being declared in this class, such as dateFormat, sqlDateFormat, the
 * date and amount renderers, getResultSet and copyToClipboard, are inherited through BaseReport.
 */
public class ProjectSummary extends BaseReport {

    private JButton copyButton;
    /**
     * Taken from Variables in initComponents and then shared with the base report, ReportLoader
     * and the view dialog.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton;
    /**
     * Set to the Project lookup type, so loadData can cast its entity to Project; while it holds
     * no entity, every project is listed.
     */
    private BaseLookup projectField;
    /**
     * Column 0 holds the project number, which printButtonActionPerformed and
     * viewButton1ActionPerformed read from the selected row.
     */
    private ResultSetTable resultTable;
    private JTextField searchField;
    private JDateChooser toDateField;
    private JButton viewButton1;

    /**
     * initComponents must come first, because every widget field is null until it runs and the
     * base registration below needs the table and entity manager.
     */
    public ProjectSummary() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);

        // Example: on 15 March at 10:30, setting day 1 and clearing the time gives 1 March
        // 00:00:00.000. Subtracting one day gives the last day of February, and setting day 1
        // again gives 1 February. The same steps turn any January date into 1 December of the
        // previous year. The to-date is left empty, so loadData applies no upper bound.
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DAY_OF_MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        fromDateField.setDate(date.getTime());

        setFieldProperties(fromDateField);

    }

    private void initComponents() {

        // The entity manager is fetched before the widgets are built, so it is ready when the
        // constructor hands it to the base class.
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

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Sorting changes only the view order. JTable's getSelectedRow and getValueAt both use
        // view indices, so the print and view handlers still read the clicked row.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setName("resultTable"); // NOI18N
        // A double-click is routed to the View handler.
        resultTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                resultTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("From:");
        jLabel1.setName("jLabel1"); // NOI18N

        // dateFormat is inherited, so both choosers show the same pattern as the rest of the
        // report.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        searchField.setName("searchField"); // NOI18N

        jLabel4.setText("Search:");
        jLabel4.setName("jLabel4"); // NOI18N

        printButton.setMnemonic('p');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        viewButton1.setText("View");
        viewButton1.setName("viewButton1"); // NOI18N
        viewButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewButton1ActionPerformed(evt);
            }
        });

        projectField.setLookupType(BaseLookup.LookupType.Project);
        projectField.setName("projectField"); // NOI18N

        jLabel2.setText("To :");
        jLabel2.setName("jLabel2"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        // The scroll pane has a preferred size of 738 by 309 and no maximum, so it takes up extra
        // space when the window is resized. The lookup, search and date controls sit above it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(viewButton1)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel4)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(searchField))
                                    .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(jLabel2)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)))))
                    .addContainerGap())))
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1, Alignment.LEADING))
                    .addComponent(projectField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(36, 36, 36)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(loadButton)
                                    .addComponent(copyButton)
                                    .addComponent(printButton)
                                    .addComponent(viewButton1))
                                .addPreferredGap(ComponentPlacement.RELATED))
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel2, Alignment.LEADING))
                                .addGap(40, 40, 40)))
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the From label the same height as the date chooser so the two line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateField, jLabel1});

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Has two modes: a selected row prints that one project's report; with no selection, a summary
     * of many projects is printed.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() != -1) {
            try {
                // The logged-in user's full name is passed through to the printed report.
                String user = LoginInfo.getUser().getFullName();

                String projectCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
                Date fromDate = fromDateField.getDate();
                Date toDate = toDateField.getDate();

                // The dates go through as they are, so either one may be null if its chooser is
                // empty.
                ReportLoader.project(projectCode, fromDate, toDate, user, entityManager);

            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e);
            }
        } else {
            // Only when both dates are set are the project numbers limited to projects that have
            // voucher lines dated inside the range.
            if (fromDateField.getDate() != null && toDateField.getDate() != null) {
                // The joins return one row per voucher line, and GROUP by 1 collapses them to one
                // row per project number. The raw List holds single-column values, which are
                // passed on as the project list.
                List projectCode = entityManager.createNativeQuery(
                    new StringBuilder()
                        .append("SELECT ProjectNo FROM kregacctg.project ")
                        .append(
                          "  join vouchersummary on vouchersummary.ProjectID = project.ProjectID ")
                        .append(
                          "    join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo ")
                        .append("    Where Date(vouchersummary.TransactionDate) >= '")
                        .append(sqlDateFormat.format(fromDateField.getDate()))
                        .append("' ")
                        .append("   AND Date(vouchersummary.TransactionDate) <= '")
                        .append(sqlDateFormat.format(toDateField.getDate()))
                        .append("' ")
                        .append("   GROUP by 1")
                        .toString())
                    .getResultList();

                try {
                    Date fromDate = fromDateField.getDate();
                    Date toDate = toDateField.getDate();
                    String user = LoginInfo.getUser().getFullName();

                    ReportLoader.projectSummary(projectCode, fromDate, toDate, user, entityManager);

                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e);
                }
            } else {
                // If either date is missing, no date condition is used at all, even when one date
                // is set. The dates, one of which may be null, are still passed to the report.
                List projectCode = entityManager.createNativeQuery("SELECT ProjectNo FROM kregacctg.project "
                              + "  join vouchersummary on vouchersummary.ProjectID = project.ProjectID "
                              + "    join voucher ON voucher.TransactionNo = vouchersummary.TransactionNo "
                              + "   GROUP by 1 ").getResultList();

                try {
                    Date fromDate = fromDateField.getDate();
                    Date toDate = toDateField.getDate();
                    String user = LoginInfo.getUser().getFullName();

                    ReportLoader.projectSummary(projectCode, fromDate, toDate, user, entityManager);

                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e);
                }
            }
        }
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        loadData();
    }

    /**
     * Needs a selected row; without one, a message is shown and no dialog opens.
     */
    private void viewButton1ActionPerformed(ActionEvent evt) {

        if (resultTable.getSelectedRow() != -1) {

            String projectCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();

            // The dialog gets a null owner, the project number from column 0 and the shared entity
            // manager.
            ProjectSummaryDialog dialog = new ProjectSummaryDialog(null, projectCode, entityManager);

            // The dialog's top-left corner is placed at the View button's position on screen.
            Point p = viewButton1.getLocationOnScreen();
            p.move(p.x, p.y);
            dialog.setLocation(p);

            // The project data is loaded before setVisible, so the dialog opens already filled.
            dialog.loadDataProject();
            dialog.setVisible(true);

        } else {
            JOptionPane.showMessageDialog(this, "No transaction to view");
        }
    }

    /**
     * Only double-clicks act. The null event is fine because viewButton1ActionPerformed never
     * reads its argument.
     */
    private void resultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            viewButton1ActionPerformed(null);
        }
    }

    /**
     * Column order in the SELECT matters: the renderers set at the end address columns 3 to 6 by
     * position.
     */
    private void loadData() {
        StringBuilder sb = new StringBuilder();
        sb.append("    Select ProjectNO 'Project No' ");
        sb.append("          ,ProjectName 'Project Name' ");
        sb.append("          ,project.Location 'Location' ");
        sb.append("          ,project.ProjectDate 'Project Date'");
        sb.append("          ,project.TotalPrice 'Total Contract Price'");
        // Total Paid sums Amount only for debit (Nature 'DR') lines whose transaction number
        // starts with OR or AV. Example: an OR debit of 1000.00, an AV debit of 250.50 and an OR
        // credit of 1000.00 give 1250.50. Total Balance subtracts that from the rounded price, so
        // a price of 5000 leaves 3749.50.
        sb.append("          ,round(sum((CASE WHEN (LEFT(vouchersummary.TransactionNo, 2) = 'OR' OR LEFT(vouchersummary.TransactionNo, 2) = 'AV' ) and voucher.Nature = 'DR' THEN Amount ELSE 0   end)),2) 'Total Paid'");
        sb.append("          ,round(project.TotalPrice ,2) - round(sum((CASE WHEN (LEFT(vouchersummary.TransactionNo, 2) = 'OR' OR LEFT(vouchersummary.TransactionNo, 2) = 'AV' ) and voucher.Nature = 'DR' THEN Amount ELSE 0   end)),2) 'Total Balance'  ");
        sb.append("      FROM project ");
        sb.append("      join vouchersummary on vouchersummary.ProjectID = project.ProjectID ");
        sb.append("      join voucher on voucher.TransactionNo = vouchersummary.TransactionNo ");
        // The always-true 1 = 1 lets every later condition be appended with a leading AND,
        // whichever filters are present.
        sb.append("     WHERE 1 = 1 ");

        // Only OR, AR and AV transactions are joined, so a project appears only if it has at least
        // one of them. AR lines pass this filter but add nothing to Total Paid, because the CASE
        // counts only OR and AV.
        sb.append(
          "     AND (LEFT(vouchersummary.TransactionNo, 2) = 'OR' OR LEFT(vouchersummary.TransactionNo, 2) = 'AR' OR LEFT(vouchersummary.TransactionNo, 2) = 'AV') ");

        // The project ID is appended as a bare number without quotes.
        if (projectField.getEntity() != null) {
            sb.append("  AND project.ProjectID = ").append(((Project) projectField.getEntity()).getProjectID()).append(" ");
        }

        // Date() drops the time of day, so both bounds take in whole days. A from-date of 1
        // February includes transactions at any time on that day.
        if (fromDateField.getDate() != null) {
            sb.append("   AND Date(vouchersummary.TransactionDate) >= '")
              .append(sqlDateFormat.format(fromDateField.getDate()))
              .append("' ");
        }

        if (toDateField.getDate() != null) {
            sb.append("   AND Date(vouchersummary.TransactionDate) <= '")
              .append(sqlDateFormat.format(toDateField.getDate()))
              .append("' ");
        }

        // escape the search text so it stays inside the quoted SQL literal
        String search = searchField.getText().replace("\\", "\\\\").replace("'", "''");
        // The search condition is always added. With an empty search box each pattern is '%%',
        // which matches any non-null value. TotalPrice is matched against the text as well, so
        // typing digits can find projects by price.
        sb.append("       AND (project.ProjectName LIKE '%").append(search).append("%' OR project.Location LIKE '%").append(search)
          .append("%' OR project.TotalPrice LIKE '%").append(search).append("%' ) ");
        // Grouping by project ID gives one row per project, with the voucher amounts totalled
        // across its lines.
        sb.append("  GROUP BY project.ProjectID ");
        sb.append("  ORDER BY project.ProjectID ");

        System.out.println(sb.toString());
        // getResultSet runs the finished query through the inherited helper, and the table
        // rebuilds itself from the result.
        this.resultTable.loadResultSet(getResultSet(sb.toString()));
        // Removing the default editor for Object columns stops those cells being edited in place.
        this.resultTable.setDefaultEditor(Object.class, null);
        // Indices follow the SELECT: 3 is Project Date, and 4, 5 and 6 are contract price, total
        // paid and balance. Reordering the SELECT means changing these too.
        this.resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        this.resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        this.resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        this.resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);

    }

    /**
     * Reloads from the database first, then calls the base handler, so whatever the base does with
     * the filter event runs on the freshly loaded rows.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();
        super.performFilter(evt);
    }
}
