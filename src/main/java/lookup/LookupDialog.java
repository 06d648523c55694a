/*
 * Shows the rows of a SQL query in a searchable table and records which row or rows the user
 * picks. Subclasses append SQL to query and values to parameters in their constructors and
 * override format(). A load method then runs the query over the JDBC connection unwrapped from the
 * EntityManager, fills the table, calls format() and applies the current search text. One key
 * listener on the dialog, search field and table, plus a mouse listener on the table, moves focus
 * between field and table. On Enter or double-click they copy column 0 of the chosen rows as keys,
 * and the last columns as values, into the fields the getters return.
 */
package lookup;

import control.ResultSetTable;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class LookupDialog extends BaseDialog {

    /**
     * Created by the first filter() call from the table model present at that time, and reused by
     * every later call.
     */
    private TableRowSorter sorter;
    /**
     * Column 0 of the first selected row after Enter or double-click; Escape sets both this and
     * value to null.
     */
    private Object primaryKey;
    /**
     * Last column of that same row.
     */
    private Object value;

    /**
     * Column 0 of every visible row whose key matches a selected row, in table order. keyPressed
     * rebuilds all four lists on any key, so after any key other than Enter with a row selected
     * they are empty.
     */
    private List<Object> primaryKeyList;
    private List<Object> valueList;

    /**
     * Second-to-last and third-to-last columns of the same rows; valueList3 stays empty when the
     * table has two or fewer columns.
     */
    private List<Object> valueList2;
    private List<Object> valueList3;

    private EntityManager entityManager;

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public Object getValue() {
        return value;
    }

    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }

    public List<Object> getValueList() {
        return valueList;
    }

    public List<Object> getValueList2() {
        return valueList2;
    }

    public List<Object> getValueList3() {
        return valueList3;
    }

    /**
     * SQL text with '?' placeholders, built by subclass constructors and run unchanged by each
     * load method.
     */
    protected StringBuilder query = new StringBuilder();
    // values bound in order to the '?' placeholders of query
    protected List<Object> parameters = new ArrayList<Object>();
    /**
     * Set by subclasses; nothing here reads it except the getter.
     */
    protected Class entityClass;
    private BaseLookup.LookupType lookupType;

    public Class getEntityClass() {
        return entityClass;
    }

    /**
     * Creates new form LookupDialog
     */
    public LookupDialog(Frame parent, EntityManager entityManager) {
        // No lookup type is passed on to the table.
        this(parent, entityManager, null);
    }

    public LookupDialog(Frame parent, EntityManager entityManager, BaseLookup.LookupType lookupType) {
        super(parent, true);
        // Must be assigned before initComponents(), which passes it to the ResultSetTable
        // constructor.
        this.lookupType = lookupType;
        initComponents();
        this.entityManager = entityManager;

        // Registered on all three so Enter and Escape act wherever focus is; the text field and
        // table exist only after initComponents().
        addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);

    }

    KeyAdapter keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent evt) {
            // Cleared on every key press, before the key is checked.
            primaryKeyList = new ArrayList<Object>();
            valueList = new ArrayList<Object>();
            valueList2 = new ArrayList<Object>();
            valueList3 = new ArrayList<Object>();
            // Enter with no row selected does nothing beyond the clearing above.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() != -1) {
                primaryKey = table.getValueAt(table.getSelectedRow(), 0);
                value = table.getValueAt(table.getSelectedRow(), table.getColumnCount() - 1);

                // Keys of all selected rows are gathered first, then every visible row is scanned.
                // The lists therefore follow table order and also take unselected rows that share
                // a selected key. Example: rows 4 and 1 selected with keys 12 and 7 give
                // primaryKeyList [7, 12].
                List<Object> selectedKeys = new ArrayList<Object>();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    selectedKeys.add(table.getValueAt(table.getSelectedRows()[i], 0));
                }

                for (int i = 0; i < table.getRowCount(); i++) {
                    if (selectedKeys.contains(table.getValueAt(i, 0))) {
                        primaryKeyList.add(table.getValueAt(i, 0));
                        valueList.add(table.getValueAt(i, table.getColumnCount() - 1));
                        valueList2.add(table.getValueAt(i, table.getColumnCount() - 2));
                        // With only two columns, count - 3 would be -1, so the third value is
                        // skipped.
                        if(table.getColumnCount() > 2)
                            valueList3.add(table.getValueAt(i, table.getColumnCount() - 3));
                    }
                }
                // Hiding the dialog hands the result back; callers read it through the getters.
                setVisible(false);
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape clears the single result; the lists are already empty from the reset
                // above.
                primaryKey = null;
                value = null;
                setVisible(false);
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // In the search field, navigation keys move focus to the table and are replayed there
            // with Robot, so the selection moves on the same keystroke; any other key re-runs the
            // search. If Robot fails, the exception is ignored and only the focus moves.
            if (evt.getSource() instanceof JTextField) {
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    try {
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                        robot.keyRelease(evt.getKeyCode());
                    } catch (Exception e) {
                    }
                } else {
                    filter();
                }
            } else if (evt.getSource() instanceof JTable) {
                // In the table, navigation keys are left to the table; any other key sends focus
                // back to the search field so typing continues the search.
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {

                } else {
                    textField.requestFocus();
                }
            }
        }
    };

    MouseAdapter mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
            // Only the second press of a double-click acts; a single click just selects, and
            // presses with higher counts are ignored.
            if (evt.getClickCount() == 2) {
                primaryKey = table.getValueAt(table.getSelectedRow(), 0);
                value = table.getValueAt(table.getSelectedRow(), table.getColumnCount() - 1);

                primaryKeyList = new ArrayList<Object>();
                valueList = new ArrayList<Object>();

                valueList2 = new ArrayList<Object>();
                valueList3 = new ArrayList<Object>();

                List<Object> selectedKeys = new ArrayList<Object>();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    selectedKeys.add(table.getValueAt(table.getSelectedRows()[i], 0));
                }

                for (int i = 0; i < table.getRowCount(); i++) {
                    if (selectedKeys.contains(table.getValueAt(i, 0))) {
                        primaryKeyList.add(table.getValueAt(i, 0));
                        valueList.add(table.getValueAt(i, table.getColumnCount() - 1));
                        valueList2.add(table.getValueAt(i, table.getColumnCount() - 2));
                        if(table.getColumnCount() > 2)
                            valueList3.add(table.getValueAt(i, table.getColumnCount() - 3));
                    }
                }
                setVisible(false);
            }
        }
    };

    /**
     * The search text is split on '&', and every piece must match at least one column. For
     * example, "abc&12" keeps rows where some column contains "abc" and some column contains "12".
     * Pieces are case-insensitive regular expressions, not literal text. Empty text matches every
     * row; text that is not yet a whole expression, such as an open bracket, leaves the rows as
     * they are.
     */
    private void filter() {
        if (sorter == null) {
            sorter = new TableRowSorter(table.getModel());
        }

        // String.split drops trailing empty pieces, so "abc&" searches just "abc"; a leading '&'
        // yields an empty piece that matches every row.
        String[] text = textField.getText().split("&");

        List<RowFilter<Object, Object>> andFilters = new ArrayList<RowFilter<Object, Object>>();
        List<RowFilter<Object, Object>> orFilters = new ArrayList<RowFilter<Object, Object>>();

        for (int i = 0; i < text.length; i++) {
            // One filter per column for this piece, joined by OR so that any one column may match.
            for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
                try {
                    // regexFilter finds the pattern anywhere in the cell's string value, so "ab"
                    // matches "Cab".
                    orFilters.add(RowFilter.regexFilter("(?i)" + text[i], j));
                } catch (PatternSyntaxException ex) {
                    return;
                }
            }
            andFilters.add(RowFilter.orFilter(orFilters));
            // orFilter keeps its own copy of the list, so clearing it lets the next piece start
            // empty without changing the filter just built.
            orFilters.clear();
        }

        sorter.setRowFilter(RowFilter.andFilter(andFilters));
        table.setRowSorter(sorter);
        // Selects the first visible row so Enter picks the top match at once; with no match
        // nothing is selected and Enter does nothing.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Runs the query, fills the table, then hides the total line; the two load methods below
     * differ only in showing a total instead.
     */
    public void loadData() {
        boolean ownTransaction = false;
        // A transaction is begun only when none is active, and only that one is rolled back
        // afterwards; a transaction the caller already opened is left as it is.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            ownTransaction = true;
        }

        Connection conn = entityManager.unwrap(Connection.class);

        try (PreparedStatement stmt = conn.prepareStatement(query.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                // JDBC placeholders are numbered from 1, so parameters.get(0) fills the first '?'.
                stmt.setObject(i + 1, parameters.get(i));
            }
            System.out.println(query.toString());
            table.loadResultSet(stmt.executeQuery());
        } catch (Exception ex) {
            // A failed query only shows its message; format() and filter() still run on whatever
            // the table holds.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        // format() runs before filter(), so on the first load, before any sorter is set, it sees
        // every loaded row in query order.
        format();
        if (ownTransaction) {
            // Rolling back ends the transaction begun above without committing it.
            entityManager.getTransaction().rollback();
        }
        filter();
        totalBalanceField.setVisible(false);
        totalLabel.setVisible(false);
    }

    public void loadDataProject() {
        boolean ownTransaction = false;
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            ownTransaction = true;
        }

        Connection conn = entityManager.unwrap(Connection.class);

        try (PreparedStatement stmt = conn.prepareStatement(query.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                stmt.setObject(i + 1, parameters.get(i));
            }
            System.out.println(query.toString());
            table.loadResultSet(stmt.executeQuery());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        format();
        if (ownTransaction) {
            entityManager.getTransaction().rollback();
        }
        filter();
        // The total is taken after filtering and is not recomputed when later typing calls
        // filter().
        refreshTotalBalance();
    }
    
    /**
     * Same as loadDataProject except that the total sums column 6.
     */
    public void loadDataExpenses() {
        boolean ownTransaction = false;
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            ownTransaction = true;
        }

        Connection conn = entityManager.unwrap(Connection.class);

        try (PreparedStatement stmt = conn.prepareStatement(query.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                stmt.setObject(i + 1, parameters.get(i));
            }
            System.out.println(query.toString());
            table.loadResultSet(stmt.executeQuery());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        format();
        if (ownTransaction) {
            entityManager.getTransaction().rollback();
        }
        filter();
        refreshTotalAmount();
    }

    /**
     * Adds up column 7 over the visible rows and skips nulls; each non-null cell must be a Double
     * for the cast. Example: 100.0, null and 250.5 give 350.5, shown as 350.50.
     */
    private void refreshTotalBalance() {
        double amount = 0;
        if (table.getRowCount() > 0) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 7) != null) {
                    amount += (Double)table.getValueAt(i, 7);
                }
            }
        }
        totalBalanceField.setValue(amount);
    }
    
    /**
     * Same sum, over column 6.
     */
    private void refreshTotalAmount() {
        double amount = 0;
        if (table.getRowCount() > 0) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 6) != null) {
                    amount += (Double)table.getValueAt(i, 6);
                }
            }
        }
        totalBalanceField.setValue(amount);
    }

    /**
     * Empty hook; subclasses set renderers and widths here and may rewrite cell values.
     */
    protected void format() {

    }

    /**
     * Builds the dialog's components and layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        // Built with lookupType, which the constructor assigns first.
        table = new ResultSetTable(lookupType);
        totalLabel = new JLabel();
        totalBalanceField = new JFormattedTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // pack() at the end sizes the dialog from this preferred size.
        setPreferredSize(new Dimension(900, 500));

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Empty model until a load method fills the table.
        table.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        table.setName("table"); // NOI18N
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        totalLabel.setText("Total Balance");
        totalLabel.setName("totalLabel"); // NOI18N

        // Two decimals with grouping; for example, 1234.5 shows as 1,234.50.
        totalBalanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalBalanceField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalBalanceField.setName("totalBalanceField"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                    .addComponent(textField, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(313, 313, 313)
                        .addComponent(totalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalBalanceField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(totalLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalBalanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private JScrollPane jScrollPane1;
    /**
     * Protected so subclasses can set renderers and values in format().
     */
    protected ResultSetTable table;
    private JTextField textField;
    private JFormattedTextField totalBalanceField;
    private JLabel totalLabel;
}
