/*
 * Swing screen for entering and browsing accounting vouchers, where one header (Vouchersummary)
 * owns detail lines (Voucher). A FormFunction chosen at construction decides which columns,
 * buttons, reports and number series apply. The left table lists headers loaded by performFilter;
 * selecting one makes rowSelectionChanged copy its lines into voucherList, which drives the
 * right-hand grid, while the header fields bind straight to the selected row. The select buttons
 * open lookup dialogs and append lines built from the picks, and several of them set or clear sent
 * flags in a second ERP database through entityManagerERP. That ERP work runs in a transaction
 * that setFormState begins, customSave commits and performCancel rolls back, so the flags follow
 * the fate of the edit.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;
import common.Variables;

import control.ExcelRowCopier;
import control.Java2sAutoComboBox;

import editor.DoubleEditor;
import editor.StringEditor;

import entity.Account;
import entity.Category;
import entity.Subsidiary;
import entity.Voucher;
import entity.Vouchersummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.LookupDialog;
import lookup.ReceivingsummaryDialog;
import lookup.VoucherDialog;
import lookup.WithdrawalsummaryCostDialog;
import lookup.WithdrawalsummarySalesDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Add, Edit, Save, Cancel, Delete and Load are driven by BaseTransaction. This class hands its
 * widgets to the base class in the constructor and overrides the hooks canSave, customSave,
 * setFormState, performCancel, rowSelectionChanged, performFilter and canDelete, which the base
 * class calls at the matching points of its flow.
 */
public class VoucherEntry extends BaseTransaction {

    /**
     * Mode fixed by the constructor. Nearly every handler reads it to choose which dialog to open,
     * which ERP table and flag to update, which report to show and which number series to use.
     */
    FormFunction formFunction;

    /**
     * Nine voucher modes. The constant's name is also used as text. customSave uses it plus "-" as
     * the series prefix for every mode except CV, and performFilter compares it with the first two
     * characters of transactionNo. A constant with a name longer than two letters could therefore
     * never match any header in the filter.
     */
    public static enum FormFunction {
        AP,
        AR,
        CV,
        OR,
        PV,
        JV,
        CA,
        LV,
        AV
    }
    /**
     * Maps each active account's name to its Account and is filled by the constructor from
     * accountList. The grid stores only names, so canSave and canDelete use this map to set
     * accountID. An empty or unknown name gives null. If two accounts share a name, the one later
     * in the list wins.
     */
    HashMap accountMap = new HashMap();
    /**
     * Same scheme as accountMap for subsidiaries. The names come from the Subsidiary column editor
     * or from the DR lookup, and canSave and canDelete turn them back into Subsidiary entities.
     */
    HashMap subsidiaryMap = new HashMap();
    /**
     * Category name to Category, filled in the constructor. Only canSave reads it, to resolve the
     * category names that the DR lookup writes into new lines.
     */
    HashMap categoryMap = new HashMap();
    private BaseLookup projectIDField;
    private BaseLookup accountFilter;
    private List<Account> accountList;
    private Query accountQuery;
    private JButton addButton;
    private JButton addDetailButton;
    private JButton approveButton;
    private JFormattedTextField balanceField;
    private JButton cancelButton;
    private List<Category> categoryList;
    private Query categoryQuery;
    private JButton copyButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField documentNoField;
    private JButton editButton;
    private EntityManager entityManager;
    /**
     * Second manager on the "erpPU" unit. It backs the receiving and withdrawal lookups and runs
     * the native updates of their sent flags. Its transaction is begun in setFormState when
     * editing starts and ends in customSave (commit) or performCancel (rollback).
     */
    private EntityManager entityManagerERP;
    private JButton fulfillButton;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JButton loadButton;
    private JComboBox<String> natureCombo;
    private JCheckBox paidCheckBox;
    private JTextArea particularsField;
    private JComboBox paymentCombo;
    private JButton printDocumentButton;
    private JButton printCheckButton;
    private BaseLookup projectFilter;
    private JPanel rightPanel;
    private JPanel rightPanel1;
    private JButton saveButton;
    private JButton selectAPButton;
    private JButton selectARButton;
    private JButton selectAdvancesButton;
    private JButton selectDRButton;
    private JButton selectPVButton;
    private JButton selectRRButton;
    private BaseLookup subsidiaryFilter;
    private BaseLookup subsidiaryIDField;
    private List<Subsidiary> subsidiaryList;
    private Query subsidiaryQuery;
    private JFormattedTextField totalCRField;
    private JFormattedTextField totalDRField;
    private JDateChooser transactionDateField;
    private JTextField transactionField;
    private JTextField transactionFilter;
    private JDateChooser transactionFromDateFilter;
    private JDateChooser transactionToDateFilter;
    private JButton vatButton;
    /**
     * Detail lines shown in the right table. It is a working copy: rowSelectionChanged clears it
     * and refills it from the selected header's own voucher list, and the add and select handlers
     * append new lines here.
     */
    private List<Voucher> voucherList;
    private Query voucherQuery;
    private JTable voucherTable;
    /**
     * Header rows for the left table, registered with the base class as its base list.
     * performFilter clears it and adds the query results, and the table binding follows those
     * changes.
     */
    private List<Vouchersummary> vouchersummaryList;
    private Query vouchersummaryQuery;
    private JTable vouchersummaryTable;
    private JButton wtax10Button;
    private JButton wtax1Button;
    private JButton wtax2Button;
    private JButton wtax5Button;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the fields handed to the base class below (tables,
     * lists, manager, binding group, buttons) are only created there. The per-mode column removals
     * also rely on the column models that the table bindings built.
     */
    public VoucherEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();
        // Registers the header table, list, entity class, main manager and binding group with the
        // base class, and maps the standard buttons onto its actions. Print Check is passed as the
        // base post button.
        setBaseTable(vouchersummaryTable);
        setBaseList(vouchersummaryList);
        setBaseClass(Vouchersummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseFilterButton(loadButton);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printDocumentButton);
        setBasePostButton(printCheckButton);
        // Header inputs and detail-level buttons are registered with addBaseEditableAlways. How
        // and when they are toggled is decided by the base class.
        addBaseEditableAlways(transactionDateField);
        addBaseEditableAlways(subsidiaryIDField);
        addBaseEditableAlways(projectIDField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(particularsField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(selectAPButton);
        addBaseEditableAlways(selectARButton);
        addBaseEditableAlways(selectRRButton);
        addBaseEditableAlways(selectDRButton);
        addBaseEditableAlways(selectAdvancesButton);
        addBaseEditableAlways(selectPVButton);
        addBaseEditableAlways(paidCheckBox);
        copyButton.setVisible(false);
        // PV and JV drop view column 2, Subject, from the header list. Several of the checks below
        // touch the same button, so a button's final visibility is set by the last check that
        // applies to it.
        if(formFunction == formFunction.PV){
            vouchersummaryTable.getColumnModel().removeColumn(vouchersummaryTable.getColumnModel().getColumn(2));
            selectPVButton.setVisible(false);
        }
        if(formFunction != formFunction.PV){
            selectPVButton.setVisible(false);
        }
        if(formFunction == formFunction.JV){
            vouchersummaryTable.getColumnModel().removeColumn(vouchersummaryTable.getColumnModel().getColumn(2));
            selectAdvancesButton.setVisible(false);
        }
        // Select AP stays visible only in CV, PV and CA. No later check touches it.
        if(formFunction != formFunction.CV && formFunction != formFunction.PV  && formFunction != formFunction.CA){
            selectAPButton.setVisible(false);
        }
        // Check printing, the two approval steps and the withholding and VAT buttons belong to CV
        // alone. Every other mode hides them here.
        if(formFunction != formFunction.CV){
            printCheckButton.setVisible(false);
            approveButton.setVisible(false);
            fulfillButton.setVisible(false);
            wtax10Button.setVisible(false);
            wtax5Button.setVisible(false);
            wtax1Button.setVisible(false);
            wtax2Button.setVisible(false);
            vatButton.setVisible(false);
            jLabel16.setVisible(false);
        }
        // In CV, Pre-Approve, Approved, Print Check and Delete start disabled. rowSelectionChanged
        // enables them from the selected header's status and the user's rights.
        if (formFunction == formFunction.CV) {
                approveButton.setVisible(true);
                approveButton.setEnabled(false);
                fulfillButton.setVisible(true);
                fulfillButton.setEnabled(false);
                printCheckButton.setEnabled(false);
                deleteButton.setVisible(true);
                deleteButton.setEnabled(false);
                // For CV this hides view column 4, "Type". The remaining columns keep indexes 0 to
                // 3, which printDocumentButtonActionPerformed reads by position.
                voucherTable.getColumnModel().removeColumn(voucherTable.getColumnModel().getColumn(4));
        }
        // The Project lookup and its label stay visible in CV, OR, AR and AV. Select AR is
        // narrowed further by a later check.
        if (formFunction != formFunction.CV  && formFunction != formFunction.OR && formFunction != formFunction.AR && formFunction != formFunction.AV) {
            selectARButton.setVisible(false);
            jLabel14.setVisible(false);
            projectIDField.setVisible(false);
        }
        // Select ADV ends up visible in AR, OR, LV and AV. JV is in this list, but JV was already
        // hidden above.
        if (formFunction != formFunction.AR && formFunction != formFunction.OR && formFunction != formFunction.JV && formFunction != formFunction.LV && formFunction != formFunction.AV) {
            selectAdvancesButton.setVisible(false);
        }
        // For AP, index 8 (Explanation) is removed before the next block removes index 4 three
        // times, which takes out Type, Bank and Check Number. Reversing the two steps would leave
        // a different column at index 8. AP then shows Account, Subsidiary, Nature, Amount, Date
        // and Reference.
        if(formFunction == formFunction.AP){
            voucherTable.getColumnModel().removeColumn(voucherTable.getColumnModel().getColumn(8));
            selectRRButton.setVisible(true);
        }
        // Each removal shifts the next column down to index 4, so three calls drop Type, Bank and
        // Check Number in turn. CV has already lost Type above. OR and AV are therefore the modes
        // that keep all ten detail columns.
        if(formFunction !=formFunction.OR && formFunction != formFunction.CV && formFunction != formFunction.AV){
            voucherTable.getColumnModel().removeColumn(voucherTable.getColumnModel().getColumn(4));
            voucherTable.getColumnModel().removeColumn(voucherTable.getColumnModel().getColumn(4));
            voucherTable.getColumnModel().removeColumn(voucherTable.getColumnModel().getColumn(4));
        }
        // Taken with the checks below, Select DR ends up visible only in AR. Select RR ends up
        // visible in AP and CA, plus JV through the explicit show further down.
        if(formFunction == formFunction.OR || formFunction == formFunction.AV){
            selectDRButton.setVisible(false);
        }
        if (formFunction != formFunction.AP && formFunction != formFunction.CA) {
            selectRRButton.setVisible(false);
        }
        if (formFunction != formFunction.JV && formFunction != formFunction.AR && formFunction !=formFunction.OR && formFunction != formFunction.AV) {
            selectDRButton.setVisible(false);
        }
        if (formFunction != formFunction.OR && formFunction != formFunction.AV) {
            selectARButton.setVisible(false);
        }
        if(formFunction == formFunction.JV){
            selectRRButton.setVisible(true);
            selectDRButton.setVisible(false);
        }
        // The account editor lists an empty entry first, then every active account name in query
        // order. The same names key accountMap, so whatever the editor writes can be resolved at
        // save time.
        List<String> accounts = new ArrayList<>();
        accounts.add("");
        for (Account a : accountList) {
            accounts.add(a.getAccountName());
            accountMap.put(a.getAccountName(), a);
        }
        Java2sAutoComboBox accountCombo = new Java2sAutoComboBox(accounts);
        accountCombo.setStrict(false);
        // View columns 0 and 1 are Account and Subsidiary in every mode, because the removals
        // above only touch index 4 or higher of this table.
        voucherTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(accountCombo));
        List<String> subsidiaries = new ArrayList<>();
        subsidiaries.add("");
        for (Subsidiary s : subsidiaryList) {
            subsidiaries.add(s.getSubsidiaryName());
            subsidiaryMap.put(s.getSubsidiaryName(), s);
        }
        Java2sAutoComboBox subsidiaryCombo = new Java2sAutoComboBox(subsidiaries);
        subsidiaryCombo.setStrict(false);
        voucherTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(subsidiaryCombo));
        // Categories get no column editor here. Their names arrive from the DR lookup and are
        // resolved through this map in canSave.
        for (Category c : categoryList) {
            categoryMap.put(c.getCategoryName(), c);
        }
        // The copier receives both the detail table and the same voucherList the table is bound
        // to, along with the key string "control D".
        ExcelRowCopier excelRowCopier = new ExcelRowCopier(voucherTable, voucherList);
        excelRowCopier.fillDown("control D");
    }

    /**
     * Builds the widgets, the two table bindings and the header-field bindings, then binds the
     * whole group. The queries with WHERE 0 = 1 only produce empty observable lists, so both
     * tables start blank and fill when performFilter or rowSelectionChanged changes the lists. At
     * design time every query is skipped and the lists are empty.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The main manager is the shared one from Variables. approveButtonActionPerformed and
        // fulfillButtonActionPerformed commit its transaction directly.
        entityManager = common.Variables.getEntityManager();
        // Each screen creates its own factory for the ERP unit, and dispose closes it with the
        // screen.
        entityManagerERP = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("erpPU").createEntityManager();
        voucherQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT v from Voucher v WHERE 0 = 1");
        // Wrapping the results with observableList makes later add, remove and clear calls on the
        // list show up in the bound table at once.
        voucherList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(voucherQuery.getResultList());
        vouchersummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT e from Vouchersummary e WHERE 0 = 1");
        vouchersummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(vouchersummaryQuery.getResultList());
        // Only accounts with status 'A' are offered, ordered by name. Subsidiaries and categories
        // below use the same filter, so inactive entries cannot be chosen or resolved by name.
        accountQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Account a WHERE a.status = 'A' ORDER BY a.accountName");
        accountList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(accountQuery.getResultList());
        subsidiaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM Subsidiary s WHERE s.status = 'A' ORDER BY s.subsidiaryName");
        subsidiaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(subsidiaryQuery.getResultList());
        natureCombo = new JComboBox<>();
        categoryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Category a WHERE a.status = 'A' ORDER BY a.categoryName");
        categoryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(categoryQuery.getResultList());
        paymentCombo = new JComboBox<>();
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        rightPanel1 = new JPanel();
        jScrollPane3 = new JScrollPane();
        voucherTable = new JTable();
        cancelButton = new JButton();
        saveButton = new JButton();
        deleteButton = new JButton();
        editButton = new JButton();
        addButton = new JButton();
        jPanel1 = new JPanel();
        transactionDateField = new JDateChooser();
        jLabel2 = new JLabel();
        transactionField = new JTextField();
        jLabel4 = new JLabel();
        documentNoField = new JTextField();
        jLabel5 = new JLabel();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        particularsField = new JTextArea();
        jLabel6 = new JLabel();
        subsidiaryIDField = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel14 = new JLabel();
        projectIDField = new BaseLookup();
        printDocumentButton = new JButton();
        printCheckButton = new JButton();
        copyButton = new JButton();
        approveButton = new JButton();
        fulfillButton = new JButton();
        paidCheckBox = new JCheckBox();
        deleteDetailButton = new JButton();
        addDetailButton = new JButton();
        selectAPButton = new JButton();
        selectARButton = new JButton();
        selectRRButton = new JButton();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();
        totalCRField = new JFormattedTextField();
        totalDRField = new JFormattedTextField();
        jLabel10 = new JLabel();
        balanceField = new JFormattedTextField();
        selectDRButton = new JButton();
        selectAdvancesButton = new JButton();
        selectPVButton = new JButton();
        jLabel16 = new JLabel();
        wtax1Button = new JButton();
        wtax2Button = new JButton();
        wtax5Button = new JButton();
        wtax10Button = new JButton();
        vatButton = new JButton();
        leftPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        vouchersummaryTable = new JTable();
        transactionFilter = new JTextField();
        jLabel9 = new JLabel();
        loadButton = new JButton();
        accountFilter = new BaseLookup();
        jLabel11 = new JLabel();
        transactionToDateFilter = new JDateChooser();
        transactionFromDateFilter = new JDateChooser();
        jLabel8 = new JLabel();
        jLabel13 = new JLabel();
        subsidiaryFilter = new BaseLookup();
        jLabel12 = new JLabel();
        jLabel15 = new JLabel();
        projectFilter = new BaseLookup();

        natureCombo.setEditable(true);
        natureCombo.setModel(new DefaultComboBoxModel<>(new String[]{"CR", "DR"}));
        // The empty first entry lets a line have no payment type. This combo becomes the editor of
        // the Type column further down.
        paymentCombo.setModel(new DefaultComboBoxModel(new String[]{"", "Cash", "Check", "Online"}));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setMaximumSize(new Dimension(1400, 600));
        setPreferredSize(new Dimension(1400, 600));

        jSplitPane1.setDividerLocation(500);

        // Row sorting is on, so the handlers that act on a selected detail line convert the view
        // row to a model row before indexing voucherList.
        voucherTable.setAutoCreateRowSorter(true);
        voucherTable.setRowHeight(28);
        // Model column order, which later code relies on by index: 0 Account, 1 Subsidiary, 2
        // Nature, 3 Amount, 4 Type, 5 Bank, 6 Check Number, 7 Date, 8 Explanation, 9 Reference.
        // The Account and Subsidiary cells hold plain names, not entities.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, voucherList, voucherTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${account}"));
        columnBinding.setColumnName("Account");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiary}"));
        columnBinding.setColumnName("Subsidiary");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nature}"));
        columnBinding.setColumnName("Nature");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Type");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bank}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNumber}"));
        columnBinding.setColumnName("Check Number");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dueDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${explanation}"));
        columnBinding.setColumnName("Explanation");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${reference}"));
        columnBinding.setColumnName("Reference");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(voucherTable);
        // Editors and the renderer are attached to TableColumn objects while all ten columns are
        // still present. They therefore stay with Nature, Amount and Type even after the
        // constructor removes other columns.
        if (voucherTable.getColumnModel().getColumnCount() > 0) {
            voucherTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            voucherTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            voucherTable.getColumnModel().getColumn(2).setPreferredWidth(50);
            voucherTable.getColumnModel().getColumn(2).setCellEditor(new StringEditor());
            voucherTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            voucherTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            voucherTable.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(paymentCombo));
        }

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        transactionDateField.setDateFormatString(dateFormat);
        transactionDateField.setEnabled(false);
        // The header fields on the right are bound to the selected element of the left table.
        // Selecting a row shows its date, number, reference, remarks, subject, project, paid flag
        // and totals without extra code.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.transactionDate}"), transactionDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Transaction No");

        transactionField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.transactionNo}"), transactionField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel4.setText("Date");

        documentNoField.setEnabled(false);
        // A null or unreadable reference is shown as an empty string. canSave treats an empty
        // reference the same as null when it checks CV headers.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setText("Reference");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(transactionDateField, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                .add(transactionField)
                .add(documentNoField))
                .add(7, 7, 7))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(transactionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(transactionDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(documentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        jPanel1Layout.linkSize(new Component[]{jLabel4, transactionDateField}, GroupLayout.VERTICAL);

        particularsField.setColumns(20);
        particularsField.setRows(5);
        particularsField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.particulars}"), particularsField, BeanProperty.create("text"), "particularsFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        jScrollPane2.setViewportView(particularsField);

        jLabel6.setText("Remarks");

        subsidiaryIDField.setLookupType(BaseLookup.LookupType.Subsidiary);
        subsidiaryIDField.setPreferredSize(new Dimension(200, 30));
        // The subject binds a Subsidiary entity, not a name. The AP, AR and ADV lookups read its
        // numeric ID, and the RR and DR lookups read its code.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.subsidiaryID}"), subsidiaryIDField, BeanProperty.create("entity"), "subsidiaryIDFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Subject");

        jLabel14.setText("Project");

        projectIDField.setLookupType(BaseLookup.LookupType.Project);
        projectIDField.setPreferredSize(new Dimension(200, 30));
        // The project binds an entity as well. customSave copies the header's total paid into this
        // project for OR and AV.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.projectID}"), projectIDField, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(projectIDField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jScrollPane2)
                .add(subsidiaryIDField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(subsidiaryIDField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(projectIDField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel14, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        jPanel2Layout.linkSize(new Component[]{jLabel3, subsidiaryIDField}, GroupLayout.VERTICAL);

        jPanel2Layout.linkSize(new Component[]{jLabel6, jScrollPane2}, GroupLayout.VERTICAL);

        printDocumentButton.setText("Print Document");
        printDocumentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printDocumentButtonActionPerformed(evt);
            }
        });

        printCheckButton.setText("Print Check");
        printCheckButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printCheckButtonActionPerformed(evt);
            }
        });

        copyButton.setText("Copy");
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('A');
        approveButton.setText("Pre-Approve");
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        fulfillButton.setMnemonic('A');
        fulfillButton.setText("Approved");
        fulfillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fulfillButtonActionPerformed(evt);
            }
        });

        paidCheckBox.setText("Paid");
        // The Paid box is also set by rowSelectionChanged when a CV header has status '1'.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.paid}"), paidCheckBox, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        GroupLayout rightPanel1Layout = new GroupLayout(rightPanel1);
        rightPanel1.setLayout(rightPanel1Layout);
        rightPanel1Layout.setHorizontalGroup(
                rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(rightPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane3)
                .add(rightPanel1Layout.createSequentialGroup()
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(rightPanel1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(paidCheckBox)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, rightPanel1Layout.createSequentialGroup()
                .add(printDocumentButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(printCheckButton)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(fulfillButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(approveButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(copyButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(addButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(editButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(deleteButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(saveButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)))
                .addContainerGap())
                );
        rightPanel1Layout.setVerticalGroup(
                rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(rightPanel1Layout.createSequentialGroup()
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(rightPanel1Layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(paidCheckBox)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(saveButton)
                .add(editButton)
                .add(addButton)
                .add(cancelButton)
                .add(deleteButton)
                .add(copyButton)
                .add(approveButton)
                .add(fulfillButton))
                .add(rightPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(printDocumentButton)
                .add(printCheckButton)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))
                );

        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        addDetailButton.setMnemonic('t');
        addDetailButton.setText("Add Detail");
        addDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        selectAPButton.setText("Select AP");
        selectAPButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAPButtonActionPerformed(evt);
            }
        });

        selectARButton.setText("Select AR");
        selectARButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectARButtonActionPerformed(evt);
            }
        });

        selectRRButton.setText("Select RR");
        selectRRButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectRRButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("DR:");

        jLabel7.setText("CR:");

        totalCRField.setEditable(false);
        totalCRField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalCRField.setHorizontalAlignment(JTextField.RIGHT);
        // The DR and CR totals display the selected header's totalCRAmount and totalDRAmount and
        // cannot be edited here. deleteDetailButtonActionPerformed asks the header to fire a
        // totals change after removing a line.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.totalCRAmount}"), totalCRField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        totalDRField.setEditable(false);
        totalDRField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalDRField.setHorizontalAlignment(JTextField.RIGHT);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.totalDRAmount}"), totalDRField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setText("BAL:");

        balanceField.setEditable(false);
        balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        balanceField.setHorizontalAlignment(JTextField.RIGHT);
        // The balance is the DR total minus the CR total. For example, DR 1,500.00 and CR 1,200.00
        // show 300.00, and a balanced voucher shows 0.00.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryTable, ELProperty.create("${selectedElement.totalDRAmount - selectedElement.totalCRAmount}"), balanceField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        selectDRButton.setText("Select DR");
        selectDRButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDRButtonActionPerformed(evt);
            }
        });

        selectAdvancesButton.setText("Select ADV");
        selectAdvancesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAdvancesButtonActionPerformed(evt);
            }
        });

        selectPVButton.setText("Select PV");
        selectPVButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectPVButtonActionPerformed(evt);
            }
        });

        jLabel16.setText("Withholding Tax:");

        wtax1Button.setText("1%");
        wtax1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wtax1ButtonActionPerformed(evt);
            }
        });

        wtax2Button.setText("2%");
        wtax2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wtax2ButtonActionPerformed(evt);
            }
        });

        wtax5Button.setText("5%");
        wtax5Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wtax5ButtonActionPerformed(evt);
            }
        });

        wtax10Button.setText("10%");
        wtax10Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wtax10ButtonActionPerformed(evt);
            }
        });

        vatButton.setText("12% VAT");
        vatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                vatButtonActionPerformed(evt);
            }
        });

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
                rightPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(rightPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, rightPanelLayout.createSequentialGroup()
                .add(jLabel1)
                .add(2, 2, 2)
                .add(totalDRField, GroupLayout.DEFAULT_SIZE, 11, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(totalCRField, GroupLayout.DEFAULT_SIZE, 11, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(balanceField, GroupLayout.DEFAULT_SIZE, 11, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(selectPVButton, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectAdvancesButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectRRButton, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectDRButton, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectAPButton, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectARButton, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(addDetailButton, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(deleteDetailButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(7, 7, 7))
                .add(rightPanelLayout.createSequentialGroup()
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wtax1Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wtax2Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wtax5Button)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wtax10Button)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(vatButton)
                .addContainerGap())
                .add(GroupLayout.TRAILING, rightPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                ));
        rightPanelLayout.setVerticalGroup(
                rightPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rightPanelLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(rightPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rightPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(wtax1Button)
                .add(wtax2Button)
                .add(wtax5Button)
                .add(wtax10Button)
                .add(jLabel16)
                .add(vatButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rightPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(addDetailButton)
                .add(deleteDetailButton)
                .add(selectAPButton)
                .add(selectARButton)
                .add(selectRRButton)
                .add(jLabel1)
                .add(jLabel7)
                .add(totalCRField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(totalDRField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel10)
                .add(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(selectDRButton)
                .add(selectAdvancesButton)
                .add(selectPVButton))
                .add(0, 0, 0))
                );

        jSplitPane1.setRightComponent(rightPanel);
        vouchersummaryTable.setAutoCreateRowSorter(true);
        vouchersummaryTable.setMaximumSize(new Dimension(600, 600));
        vouchersummaryTable.setRowHeight(24);
        // Header list columns are 0 System #, 1 Date, 2 Subject, 3 Remarks, 4 Status. The
        // renderers below are set by index before PV and JV remove Subject in the constructor, so
        // the Status renderer stays on Status.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryList, vouchersummaryTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiaryID.subsidiaryName}"));
        columnBinding.setColumnName("Subject");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${particulars}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(vouchersummaryTable);
        if (vouchersummaryTable.getColumnModel().getColumnCount() > 0) {
            vouchersummaryTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            vouchersummaryTable.getColumnModel().getColumn(1).setPreferredWidth(55);
            vouchersummaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            vouchersummaryTable.getColumnModel().getColumn(2).setPreferredWidth(140);
            vouchersummaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        }

        transactionFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transactionFilterActionPerformed(evt);
            }
        });

        jLabel9.setText("Search");

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        // The filter lookups are not bound to anything. performFilter reads their entities
        // directly when it builds the query.
        accountFilter.setLookupType(BaseLookup.LookupType.Account);
        accountFilter.setPreferredSize(new Dimension(200, 30));

        jLabel11.setText("Account");

        transactionToDateFilter.setDateFormatString(dateFormat);

        transactionFromDateFilter.setDateFormatString(dateFormat);

        jLabel8.setText("From Date");

        jLabel13.setText("To Date");

        subsidiaryFilter.setLookupType(BaseLookup.LookupType.Subsidiary);

        jLabel12.setText("Subject");

        jLabel15.setText("Project");

        projectFilter.setLookupType(BaseLookup.LookupType.Project);

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
                leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(leftPanelLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .add(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(leftPanelLayout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(transactionFilter, GroupLayout.PREFERRED_SIZE, 361, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(loadButton))
                .add(leftPanelLayout.createSequentialGroup()
                .add(leftPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel8)
                .add(jLabel13))
                .add(GroupLayout.TRAILING, jLabel12))
                .add(jLabel11)
                .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(projectFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(subsidiaryFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(accountFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(transactionToDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(transactionFromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
                );
        leftPanelLayout.setVerticalGroup(
                leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(leftPanelLayout.createSequentialGroup()
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(transactionFromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(transactionToDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(accountFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel11))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel12, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(subsidiaryFilter, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel15, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(projectFilter, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .add(3, 3, 3)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(loadButton)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel9)
                .add(transactionFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addContainerGap())
                );

        leftPanelLayout.linkSize(new Component[]{accountFilter, jLabel11}, GroupLayout.VERTICAL);

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(jSplitPane1)
                .add(0, 0, 0))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSplitPane1)
                );

        // The group is bound only after every binding has been added, so all field bindings start
        // together against the current selection.
        bindingGroup.bind();

        pack();
    }

    /**
     * Appends a blank line tied to the selected header. Only voucherList grows here; the header's
     * own voucher list is not changed by this method.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        Voucher voucher = new Voucher();
        voucher.setTransactionNo(vouchersummary);
        voucherList.add(voucher);
    }

    /**
     * Removes the selected detail line, converting the view row to a model row because the grid
     * sorts. If the line came from an ERP document (its reference is set), the sent flag is
     * cleared so the document can be picked again. AP, CA and JV clear receivingsummary.Sent; AR,
     * OR and AV clear withdrawalsummary.SentSales; JV also clears SentCost. Nothing happens when
     * no line is selected.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        if (voucherTable.getSelectedRowCount() != 0) {
            Voucher voucher = voucherList.get(voucherTable.convertRowIndexToModel(voucherTable.getSelectedRow()));
            if(voucher.getReference() != null) {
                if(formFunction == FormFunction.AP || formFunction == FormFunction.CA || formFunction == FormFunction.JV){
                    // JPA's executeUpdate needs an active transaction on entityManagerERP.
                    // setFormState begins one when the form enters an edit state, and a cancel
                    // rolls these resets back with it.
                    Query query = entityManagerERP.createNativeQuery("UPDATE receivingsummary SET Sent = 0 WHERE ReceivingNo = ?");
                    query.setParameter(1, voucher.getReference());
                    query.executeUpdate();
                }
                if(formFunction == FormFunction.AR || formFunction == FormFunction.OR || formFunction == FormFunction.AV){
                    Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET SentSales = 0 WHERE withdrawalNo = ?");
                    query.setParameter(1, voucher.getReference());
                    query.executeUpdate();
                }
                if(formFunction == FormFunction.JV){
                    Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET SentCost = 0 WHERE withdrawalNo = ?");
                    query.setParameter(1, voucher.getReference());
                    query.executeUpdate();
                }
            }
            // The line is taken out of the header's list and the header fires its totals change
            // before the line leaves the grid list. JPA ignores remove for a line that was never
            // persisted, so blank lines added in this edit are simply dropped.
            vouchersummary.getVoucherList().remove(voucher);
            vouchersummary.fireTotalsChanged();
            voucherList.remove(voucher);
            entityManager.remove(voucher);
        }
    }

    /**
     * Lets the user pick open lines in "AP" mode for the header's subject. One new line is added
     * per pick; it points at the picked voucher through referenceID and carries the amount the
     * dialog returned for that pick. Without a subject the dialog receives null as its filter.
     */
    private void selectAPButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        Integer subsidiary = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            subsidiary = vouchersummary.getSubsidiaryID().getSubsidiaryID();
        }
        VoucherDialog voucherDialog = new VoucherDialog(null, "AP", subsidiary, entityManager);
        voucherDialog.loadData();
        Point p = selectAPButton.getLocationOnScreen();
        // Places the dialog above the button, with its right edge 5 px past the button's right
        // edge. For example, a button at x 800 and width 80 with a dialog 600 wide gives x 285 and
        // a right edge of 885. The y value is the button's top minus the dialog height minus 5.
        p.move((int) p.getX() - voucherDialog.getWidth() + selectAPButton.getWidth() + 5, (int) p.getY() - voucherDialog.getHeight() - 5);
        voucherDialog.setLocation(p);
        voucherDialog.setVisible(true);
        // The results are read as soon as setVisible returns, which relies on the dialog being
        // modal. A null key list means nothing was chosen. The key list and value list are paired
        // by index.
        if (voucherDialog.getPrimaryKeyList() != null) {
            for (int i = 0; i < voucherDialog.getPrimaryKeyList().size(); i++) {
                Voucher reference = entityManager.find(Voucher.class, voucherDialog.getPrimaryKeyList().get(i));
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setReferenceID(reference);
                voucher.setAmount((Double) voucherDialog.getValueList().get(i));
                voucherList.add(voucher);
            }
        }
    }

    /**
     * Same flow as Select AP, with the dialog in "AR" mode. The picked lines are referenced
     * through referenceID and their returned amounts are copied.
     */
    private void selectARButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        Integer subsidiary = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            subsidiary = vouchersummary.getSubsidiaryID().getSubsidiaryID();
        }
        VoucherDialog voucherDialog = new VoucherDialog(null, "AR", subsidiary, entityManager);
        voucherDialog.loadData();
        Point p = selectARButton.getLocationOnScreen();
        p.move((int) p.getX() - voucherDialog.getWidth() + selectARButton.getWidth() + 5, (int) p.getY() - voucherDialog.getHeight() - 5);
        voucherDialog.setLocation(p);
        voucherDialog.setVisible(true);
        if (voucherDialog.getPrimaryKeyList() != null) {
            for (int i = 0; i < voucherDialog.getPrimaryKeyList().size(); i++) {
                Voucher reference = entityManager.find(Voucher.class, voucherDialog.getPrimaryKeyList().get(i));
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setReferenceID(reference);
                voucher.setAmount((Double) voucherDialog.getValueList().get(i));
                voucherList.add(voucher);
            }
        }
    }

    /**
     * Adds one DR line to "Merchandise Inventory - Good Stock" for each receiving report picked
     * from the ERP. The list is narrowed to the supplier whose code equals the header subject's
     * code, or left unfiltered by code when the header has no subject.
     */
    private void selectRRButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        String supplierCode = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            supplierCode = vouchersummary.getSubsidiaryID().getSubsidiaryCode();
        }
        ReceivingsummaryDialog receivingsummaryDialog = new ReceivingsummaryDialog(null, supplierCode, entityManagerERP);
        receivingsummaryDialog.loadData();
        Point p = selectRRButton.getLocationOnScreen();
        p.move((int) p.getX() - receivingsummaryDialog.getWidth() + selectRRButton.getWidth() + 5, (int) p.getY() - receivingsummaryDialog.getHeight() - 5);
        receivingsummaryDialog.setLocation(p);
        receivingsummaryDialog.setVisible(true);
        // The guard tests the single primary key, while the loop walks the key list. getValueList2
        // supplies each amount and getValueList each supplier code, all paired with the keys by
        // index.
        if (receivingsummaryDialog.getPrimaryKey() != null) {
            for (int i = 0; i < receivingsummaryDialog.getPrimaryKeyList().size(); i++) {
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setNature("DR");
                voucher.setAccount("Merchandise Inventory - Good Stock");
                voucher.setReference(receivingsummaryDialog.getPrimaryKeyList().get(i).toString());
                voucher.setAmount((Double) receivingsummaryDialog.getValueList2().get(i));
                String supplier = receivingsummaryDialog.getValueList().get(i).toString();
                // Finds the Subsidiary with that code and stores its text form as the explanation.
                // getSingleResult throws if no subsidiary, or more than one, has the code, and the
                // picks after that point are then not added.
                Query supplierquery = entityManager.createQuery("SELECT s.subsidiaryID FROM Subsidiary s WHERE s.subsidiaryCode = :supplier");
                supplierquery.setParameter("supplier", supplier);
                voucher.setExplanation(entityManager.find(Subsidiary.class, supplierquery.getSingleResult()).toString());
                voucherList.add(voucher);
                // Flags the receiving as sent inside the ERP transaction. Deleting the line later
                // resets Sent to 0, and cancelling the edit rolls this update back.
                Query query1 = entityManagerERP.createNativeQuery("UPDATE receivingsummary SET Sent = 1 WHERE ReceivingNo = ?");
                query1.setParameter(1, voucher.getReference());
                query1.executeUpdate();
            }
        }
    }

    /**
     * Shows the report that matches the mode for the selected header's transaction number. Only CV
     * asks which layout to print and passes amounts computed from the grid.
     */
    private void printDocumentButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        double amount = 0;
        double totalAmount = 0;
        if (formFunction == FormFunction.AP) {
            ReportLoader.showAccountsPayable(vouchersummary.getTransactionNo(), entityManager);
        }
        if (formFunction == FormFunction.AR) {
            ReportLoader.showAccountsReceivable(vouchersummary.getTransactionNo(), entityManager);
        }
        if (formFunction == FormFunction.CV) {
            // CV offers three layouts: voucher details, particulars only, or both. Each goes to
            // its own ReportLoader method, with the logged-in user's full name included.
            JComboBox documentTypeCombo = new JComboBox();
            documentTypeCombo.addItem("Check Voucher Details");
            documentTypeCombo.addItem("Particulars Only");
            documentTypeCombo.addItem("Both");
            Object[] message = {
                        new JLabel("Type: "), documentTypeCombo};
            JOptionPane jop = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = jop.createDialog("Document Type");
            dialog.setVisible(true);
            // Cancel or closing the dialog prints nothing.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(jop.getValue())) {
                return;
            }
            if (documentTypeCombo.getSelectedItem().equals("Check Voucher Details")) {
                // Both totals add the Amount (view column 3) of every grid row whose Account
                // (column 0) contains "Cash in Bank" and whose Nature (column 2) contains "CR".
                // For example, two such rows of 5,000.00 and 2,500.00 give 7,500.00 for each
                // total, while DR rows and other accounts add nothing. The totals are read from
                // the table view, so row order does not matter.
                if (vouchersummaryTable.getSelectedRow() != -1) {
                    String user = LoginInfo.getUser().getFullName();
                    for (int k = 0; k < voucherTable.getRowCount(); k++) {
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            amount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            totalAmount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                    }
                    ReportLoader.showCheckVoucherDetails(vouchersummary.getTransactionNo(), amount, totalAmount, user, entityManager);
                } else {
                    JOptionPane.showMessageDialog(null, "Please, Select voucher to print ");
                }
            } else if (documentTypeCombo.getSelectedItem().equals("Particulars Only")) {
                // Same totals as the details layout, passed to the particulars-only report.
                if (vouchersummaryTable.getSelectedRow() != -1) {
                    String user = LoginInfo.getUser().getFullName();
                    for (int k = 0; k < voucherTable.getRowCount(); k++) {
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            amount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            totalAmount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                    }
                    ReportLoader.showCheckVoucherParticular(vouchersummary.getTransactionNo(), amount, totalAmount, user, entityManager);
                } else {
                    JOptionPane.showMessageDialog(null, "Please, Select voucher to print ");
                }
            } else if (documentTypeCombo.getSelectedItem().equals("Both")) {
                // Same totals again, passed to the combined report.
                if (vouchersummaryTable.getSelectedRow() != -1) {
                    String user = LoginInfo.getUser().getFullName();
                    for (int k = 0; k < voucherTable.getRowCount(); k++) {
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            amount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                        if (voucherTable.getValueAt(k, 0).toString().contains("Cash in Bank") && voucherTable.getValueAt(k, 2).toString().contains("CR")) {
                            totalAmount += Double.valueOf(voucherTable.getValueAt(k, 3).toString());
                        }
                    }

                    ReportLoader.showCheckVoucher(vouchersummary.getTransactionNo(), amount, totalAmount, user, entityManager);
                } else {
                    JOptionPane.showMessageDialog(null, "Please, Select voucher to print ");
                }
            }
        }
        if (formFunction == FormFunction.OR) {
            ReportLoader.showOfficialReceipt(vouchersummary.getTransactionNo(), entityManager);
        }
        if (formFunction == FormFunction.PV) {
            ReportLoader.showPettyCashVoucher(vouchersummary.getTransactionNo(), entityManager);
        }
        if (formFunction == FormFunction.JV) {
            ReportLoader.showJournalVoucher(vouchersummary.getTransactionNo(), entityManager);
        }
        if (formFunction == FormFunction.CA) {
            ReportLoader.showCashVoucher(vouchersummary.getTransactionNo(), entityManager);
        }
          if (formFunction == FormFunction.LV) {
            ReportLoader.showLiquidationVoucher(vouchersummary.getTransactionNo(), entityManager);
        }
    }

    /**
     * Prints a check for the selected detail line's amount, dated with the header's transaction
     * date. The payee is the subject's payee name when it is set and not empty; otherwise it is
     * the subject's name. I/O and report errors are printed and shown in a message box.
     */
    private void printCheckButtonActionPerformed(ActionEvent evt) {
        // A detail row must be selected. rowSelectionChanged enables this button only for CV
        // headers with status 'F' when the user has the PrintCheck right.
        if (voucherTable.getSelectedRowCount() != 0) {
            try {
                Vouchersummary vs = (Vouchersummary) fetchEntityFromList();
                ReportLoader.showCheck((vs.getSubsidiaryID().getSubsidiaryPayee() != null && !vs.getSubsidiaryID().getSubsidiaryPayee().isEmpty()) ? vs.getSubsidiaryID().getSubsidiaryPayee() : vs.getSubsidiaryID().getSubsidiaryName(), vs.getTransactionDate(), voucherList.get(voucherTable.convertRowIndexToModel(voucherTable.getSelectedRow())).getAmount(), entityManager);
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, ex.getMessage());
            } catch (JRException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please, Select details for cheque/check!");
        }
    }

    /**
     * Adds lines for withdrawals picked from the ERP for the header subject's customer code. The
     * cost dialog is the default. AR, OR and AV switch to the sales dialog and set SentSales
     * instead of SentCost, so the sales and cost sides each keep their own sent flag on the same
     * withdrawal.
     */
    private void selectDRButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        String customerCode = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            customerCode = vouchersummary.getSubsidiaryID().getSubsidiaryCode();
        }
        LookupDialog withdrawalsummaryDialog = new WithdrawalsummaryCostDialog(null, customerCode, entityManagerERP);
        if (formFunction == FormFunction.AR || formFunction == FormFunction.OR || formFunction == FormFunction.AV) {
            withdrawalsummaryDialog = new WithdrawalsummarySalesDialog(null, customerCode, entityManagerERP);
        }
        withdrawalsummaryDialog.loadData();
        Point p = selectDRButton.getLocationOnScreen();
        p.move((int) p.getX() - withdrawalsummaryDialog.getWidth() + selectDRButton.getWidth() + 5, (int) p.getY() - withdrawalsummaryDialog.getHeight() - 5);
        withdrawalsummaryDialog.setLocation(p);
        withdrawalsummaryDialog.setVisible(true);
        double amount = 0;
        if (withdrawalsummaryDialog.getPrimaryKeyList() != null) {
            // Each pick becomes a CR line to "Sales". Its subsidiary comes from getValueList3, its
            // category from getValueList2 and its amount from getValueList, all paired with the
            // keys by index. The withdrawal is flagged as sent once the line has been added.
            for (int i = 0; i < withdrawalsummaryDialog.getPrimaryKeyList().size(); i++) {
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setReference(withdrawalsummaryDialog.getPrimaryKeyList().get(i).toString());
                Query query;
                if (formFunction == FormFunction.AR || formFunction == FormFunction.OR || formFunction == FormFunction.AV) {
                    query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET SentSales = 1 WHERE WithdrawalNo = ?");
                }else{
                    query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET SentCost = 1 WHERE WithdrawalNo = ?");
                }
                query.setParameter(1, voucher.getReference());
                voucher.setNature("CR");
                voucher.setAccount("Sales");
                voucher.setSubsidiary((String) withdrawalsummaryDialog.getValueList3().get(i));
                voucher.setCategory((String) withdrawalsummaryDialog.getValueList2().get(i));
                voucher.setAmount((Double) withdrawalsummaryDialog.getValueList().get(i));
                amount += voucher.getAmount();
                voucherList.add(voucher);
                query.executeUpdate();

            }
        }
        // When the picks total more than zero, one balancing DR line for the sum is appended. For
        // example, picks of 1,000.00 and 250.00 give two CR lines and one DR line of 1,250.00.
        // Only AR fills that line's account and its subsidiary from the header's subject; in the
        // other modes both stay empty.
        if (amount > 0) {
            Voucher voucher = new Voucher();
            voucher.setTransactionNo(vouchersummary);
            voucher.setNature("DR");
            if (formFunction == FormFunction.AR) {
                voucher.setAccount("Accounts Receivable Trade");
                voucher.setSubsidiary(vouchersummary.getSubsidiaryID().getSubsidiaryName());
            }
            voucher.setAmount(amount);
            voucherList.add(voucher);
        }
    }

    /**
     * Same pattern as Select AP, with the dialog in "PV" mode.
     */
    private void selectAdvancesButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        Integer subsidiary = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            subsidiary = vouchersummary.getSubsidiaryID().getSubsidiaryID();
        }
        // The "PV" mode string decides which lines the dialog offers. Each pick is added as a new
        // line that references it and carries the returned amount.
        VoucherDialog voucherDialog = new VoucherDialog(null, "PV", subsidiary, entityManager);
        voucherDialog.loadData();
        Point p = selectAdvancesButton.getLocationOnScreen();
        p.move((int) p.getX() - voucherDialog.getWidth() + selectAdvancesButton.getWidth() + 5, (int) p.getY() - voucherDialog.getHeight() - 5);
        voucherDialog.setLocation(p);
        voucherDialog.setVisible(true);
        if (voucherDialog.getPrimaryKeyList() != null) {
            for (int i = 0; i < voucherDialog.getPrimaryKeyList().size(); i++) {
                Voucher reference = entityManager.find(Voucher.class, voucherDialog.getPrimaryKeyList().get(i));
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setReferenceID(reference);
                voucher.setAmount((Double) voucherDialog.getValueList().get(i));
                voucherList.add(voucher);
            }
        }
    }

    /**
     * Same pattern in "CACV" mode. The dialog receives null instead of a subject, so the picks are
     * not limited to the header's subject.
     */
    private void selectPVButtonActionPerformed(ActionEvent evt) {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        Integer subsidiary = null;
        if (vouchersummary.getSubsidiaryID() != null) {
            subsidiary = vouchersummary.getSubsidiaryID().getSubsidiaryID();
        }
        VoucherDialog voucherDialog = new VoucherDialog(null, "CACV", null, entityManager);
        voucherDialog.loadData();
        Point p = selectPVButton.getLocationOnScreen();
        p.move((int) p.getX() - voucherDialog.getWidth() + selectPVButton.getWidth() + 5, (int) p.getY() - voucherDialog.getHeight() - 5);
        voucherDialog.setLocation(p);
        voucherDialog.setVisible(true);
        if (voucherDialog.getPrimaryKeyList() != null) {
            for (int i = 0; i < voucherDialog.getPrimaryKeyList().size(); i++) {
                Voucher reference = entityManager.find(Voucher.class, voucherDialog.getPrimaryKeyList().get(i));
                Voucher voucher = new Voucher();
                voucher.setTransactionNo(vouchersummary);
                voucher.setReferenceID(reference);
                voucher.setAmount((Double) voucherDialog.getValueList().get(i));
                voucherList.add(voucher);
            }
        }
    }

    /**
     * Creates a new header through performAdd and fills it from the header that was selected
     * before. The second fetchEntityFromList call must return the new header, which is why it runs
     * after performAdd.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {
        Vouchersummary source = (Vouchersummary) fetchEntityFromList();
        performAdd(evt);
        Vouchersummary target = (Vouchersummary) fetchEntityFromList();
        Calendar cal = Calendar.getInstance();
        cal.setTime(source.getTransactionDate());
        // The date moves one month ahead. Calendar clamps a day past the end of a shorter month to
        // that month's last day.
        cal.add(Calendar.MONTH, 1);
        target.setTransactionDate(cal.getTime());
        target.setParticulars(source.getParticulars());
        target.setSubsidiaryID(source.getSubsidiaryID());
        target.setDocumentNo(source.getDocumentNo());
        // A numeric reference is increased by one: "1045" becomes "1046", and "0099" becomes "100"
        // because leading zeros are lost. A null or non-numeric reference fails parseInt and is
        // kept as copied.
        try {
            int checkNo = Integer.parseInt(target.getDocumentNo());
            checkNo += 1;
            target.setDocumentNo(Integer.toString(checkNo));
        } catch (Exception exc) {
        }
        // Lines are copied with account, subsidiary, explanation, nature and amount. Bank, check
        // number, date, category and references are not copied.
        for (Voucher sourceVoucher : source.getVoucherList()) {
            Voucher targetVoucher = new Voucher();
            targetVoucher.setTransactionNo(target);
            targetVoucher.setAccount(sourceVoucher.getAccount());
            targetVoucher.setSubsidiary(sourceVoucher.getSubsidiary());
            targetVoucher.setExplanation(sourceVoucher.getExplanation());
            targetVoucher.setNature(sourceVoucher.getNature());
            targetVoucher.setAmount(sourceVoucher.getAmount());
            voucherList.add(targetVoucher);
        }
    }

    /**
     * First approval step. When performEdit succeeds, a header with status 'N' becomes 'A', the
     * current user and time are stored, and the main transaction is committed. Any other status
     * shows a message and rolls back. rowSelectionChanged then recomputes which CV buttons are
     * enabled.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, vouchersummaryTable, vouchersummaryList)) {
            Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
            if (vouchersummary.getStatus() == 'N') {
                vouchersummary.setStatus('A');
                // merge brings the logged-in user into this manager's context before it is stored
                // as the approver.
                vouchersummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                vouchersummary.setApprovedDate(new java.util.Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, vouchersummary.getTransactionNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    /**
     * Second approval step, from 'A' to 'F', committed the same way. Only a header with status 'F'
     * can get Print Check enabled in rowSelectionChanged.
     */
    private void fulfillButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, vouchersummaryTable, vouchersummaryList)) {
            Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
            if (vouchersummary.getStatus() == 'A') {
                vouchersummary.setStatus('F');
                vouchersummary.setFulfillBy(entityManager.merge(LoginInfo.getUser()));
                vouchersummary.setFulfillDate(new java.util.Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, vouchersummary.getTransactionNo() + " has been fulfilled.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already fulfilled.");
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    private void addButtonActionPerformed(ActionEvent evt) {
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
    }

    private void transactionFilterActionPerformed(ActionEvent evt) {
    }

    /**
     * Each withholding button passes its rate as a fraction, so 1% is 0.01 and 10% is 0.10.
     */
    private void wtax1ButtonActionPerformed(ActionEvent evt) {
        splitWithholdingTax(0.01);
    }

    private void wtax2ButtonActionPerformed(ActionEvent evt) {
        splitWithholdingTax(0.02);
    }

    private void wtax5ButtonActionPerformed(ActionEvent evt) {
        splitWithholdingTax(0.05);
    }

    private void wtax10ButtonActionPerformed(ActionEvent evt) {
        splitWithholdingTax(0.10);
    }

    private void vatButtonActionPerformed(ActionEvent evt) {
        splitVat(0.12);
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * Runs before a save. It first turns the names in each line into Account, Subsidiary and
     * Category entities through the maps; an empty or unknown name gives null. For CV it then
     * requires a reference and checks the amounts written in parentheses in the remarks against
     * the Cash in Bank lines.
     */
    @Override
    protected boolean canSave() {
        for (Voucher voucher : voucherList) {
            voucher.setAccountID((Account) accountMap.get(voucher.getAccount()));
            voucher.setSubsidiaryID((Subsidiary) subsidiaryMap.get(voucher.getSubsidiary()));
            voucher.setCategoryID((Category) categoryMap.get(voucher.getCategory()));
        }
        if(formFunction == formFunction.CV) {
            Vouchersummary vs = (Vouchersummary) fetchEntityFromList();
            if(vs.getDocumentNo() == null || vs.getDocumentNo().isEmpty()){
                JOptionPane.showMessageDialog(this, "Value required for Reference");
                return false;
            }
            // Adds every line whose resolved account name contains "Cash in Bank", whatever its
            // nature. A line with an unresolved account adds nothing.
            double amount = 0;
            for (Voucher voucher : voucherList) {
                 if(voucher.getAccountID() != null && voucher.getAccountID().getAccountName().contains("Cash in Bank")){ amount += voucher.getAmount(); }                
            }
            
            // Remarks with no parenthesised amount, or whose amounts sum to 0, skip the check.
            // Otherwise both sides are compared in whole cents. For example, remarks "(1,000.00)
            // (500.00)" pass against Cash in Bank lines totalling 1,500.00 and fail with "Amounts
            // not equal" against 1,450.00.
            if(vs.getParticulars() != null && !vs.getParticulars().isEmpty()) {
                if(getAmount(vs.getParticulars()) != 0) {
                    System.out.println(getAmount(vs.getParticulars()));
                    if(Math.round(getAmount(vs.getParticulars()) * 100) != Math.round(amount * 100)) {
                        JOptionPane.showMessageDialog(null, "Amounts not equal");
                        return false;
                    }
            
                }
            }
            
           }

        return true;
    }

    /**
     * Every state other than NORMAL counts as editing, and the grid columns are switched by header
     * name. Entering an edit state begins the ERP transaction, so the sent-flag updates made while
     * editing can be committed by customSave or rolled back by performCancel.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        boolean editing = formState != BaseForm.FormState.NORMAL;
        enableColumn(voucherTable, "Account", editing);
        enableColumn(voucherTable, "Subsidiary", editing);
        enableColumn(voucherTable, "Nature", editing);
        enableColumn(voucherTable, "Amount", editing);
        enableColumn(voucherTable, "Type", editing);
        enableColumn(voucherTable, "Bank", editing);
        enableColumn(voucherTable, "Check Number", editing);
        enableColumn(voucherTable, "Date", editing);
        enableColumn(voucherTable, "Explanation", editing);
        if (editing) {
            entityManagerERP.getTransaction().begin();
        }
        copyButton.setEnabled(addButton.isEnabled());
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // When at least one line is loaded, the main manager's transaction is begun if none is
        // active, before the base cancel runs.
        for (Voucher voucher : voucherList) {
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
            }
            if(voucherTable == null) {
                Voucher exist = Variables.getEntityManager().getEntityManagerFactory().createEntityManager().find(Voucher.class, voucher.getPrimarykey());
                if(voucher.getReference() != null) {
                    if(formFunction == FormFunction.AP || formFunction == FormFunction.CA || formFunction == FormFunction.JV){
                        if (voucher == exist){
                            Query query = entityManagerERP.createNativeQuery("UPDATE receivingsummary SET Sent = 1 WHERE ReceivingNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        } else {
                            Query query = entityManagerERP.createNativeQuery("UPDATE receivingsummary SET Sent = 0 WHERE ReceivingNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        }
                    }
                    if(formFunction == FormFunction.AR || formFunction == FormFunction.OR || formFunction == FormFunction.AV){
                        if (voucher == exist){
                            Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET Sent = 1 WHERE WithdrawalNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        } else {
                            Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET Sent = 0 WHERE WithdrawalNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        }
                    }
                    if(formFunction == FormFunction.JV){
                        if (voucher == exist){
                            Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET Sent = 1 WHERE WithdrawalNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        } else {
                            Query query = entityManagerERP.createNativeQuery("UPDATE withdrawalsummary SET Sent = 0 WHERE WithdrawalNo = ?");
                            query.setParameter(1, voucher.getReference());
                            query.executeUpdate();
                        }
                    }
                    entityManager.getTransaction().commit();
                    break;
                }
            }
        }
        // Rolls back the ERP transaction begun in setFormState. This undoes every sent-flag change
        // made by the select and delete-detail buttons during the edit before the base cancel
        // runs.
        if (entityManagerERP.getTransaction().isActive()) {
            entityManagerERP.getTransaction().rollback();
        }
        super.performCancel(evt);
    }

    /**
     * Called by the base save path. A new header gets its number here: CV from
     * generateTransactionSeries on the transaction date, every other mode from generateSeries with
     * the mode name and a dash, such as "JV-". For OR and AV with a project set, the project's
     * total paid is copied from the header.
     */
    @Override
    protected void customSave() {
        Vouchersummary v = (Vouchersummary) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
           if(formFunction == FormFunction.CV){
                v.setTransactionNo(generateTransactionSeries(v.getTransactionDate()));
            } else{
                v.setTransactionNo(generateSeries(formFunction.toString()+"-"));
            }
           
            if((formFunction == FormFunction.OR || formFunction == FormFunction.AV) && null != v.getProjectID()) {
                 v.getProjectID().setTotalPaid(v.getTotalpaid());           
            }
        }
          // Each edit increases the revise counter, stored as the text of a double: "3" becomes
          // "4.0", then "5.0". When there is no counter yet, it starts from the current two-digit
          // year, formatted the same way.
          if (formState == BaseForm.FormState.EDIT) {
              double counter = 0;
              if(v.getReviseCounter() != null){
                  counter =  Double.valueOf(v.getReviseCounter()) + 1;
                  
              } else {
                  counter =  Double.valueOf(new SimpleDateFormat("yy").format(new java.util.Date()));
              }
             
              String revise = String.valueOf(counter);
              v.setReviseCounter(revise);
          }
          
         // The ERP transaction is committed here, so the sent flags become permanent with the
         // save, and the header is persisted on the main manager.
         entityManagerERP.getTransaction().commit();
         entityManager.persist(v);
    }

    /**
     * Refreshes the detail grid for the newly selected header. voucherList is cleared and refilled
     * from the header's lines, and each line's display names are filled from its entities, which
     * is the reverse of canSave. With no selection the grid stays empty.
     */
    @Override
    protected void rowSelectionChanged() {
        Vouchersummary vouchersummary = (Vouchersummary) fetchEntityFromList();
        voucherList.clear();
        if (vouchersummary != null) {
            voucherList.addAll(vouchersummary.getVoucherList());
            for (Voucher voucher : voucherList) {
                if (voucher.getAccountID() != null) {
                    voucher.setAccount(voucher.getAccountID().getAccountName());
                }
                if (voucher.getSubsidiaryID() != null) {
                    voucher.setSubsidiary(voucher.getSubsidiaryID().getSubsidiaryName());
                }
            }
            // In CV the buttons start disabled and are then enabled by status and rights. 'N' with
            // Pre-Approve enables Pre-Approve, 'A' with Approve enables Approved, and 'F' with
            // PrintCheck enables Print Check. The Delete right enables Delete whatever the status.
            // Each right name is the form title plus a suffix.
            if (formFunction == FormFunction.CV) {
                printCheckButton.setEnabled(false);
                fulfillButton.setEnabled(false);
                approveButton.setEnabled(false);
                deleteButton.setEnabled(false);
                // A status of '1' ticks the Paid box. Other statuses leave the box as its binding
                // set it.
                if (vouchersummary.getStatus() == '1') {
                    paidCheckBox.setSelected(true);
                }
                if (vouchersummary.getStatus() == 'N' && LoginInfo.hasRights(this.baseTitle + " - Pre-Approve")) {
                    approveButton.setEnabled(true);
                }
                if (vouchersummary.getStatus() == 'A' && LoginInfo.hasRights(this.baseTitle + " - Approve")) {
                    fulfillButton.setEnabled(true);
                }
                if (vouchersummary.getStatus() == 'F' && LoginInfo.hasRights(this.baseTitle + " - PrintCheck")) {
                    printCheckButton.setEnabled(true);
                }
                if (LoginInfo.hasRights(this.baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
            // Sorted with Voucher's own ordering, which requires Voucher to be Comparable. The
            // sort runs after the names are filled in.
            Collections.sort(voucherList);
        }
        super.rowSelectionChanged();
    }

    /**
     * Builds a JPQL query from the filter widgets and replaces the header list with its results.
     * The base class registers loadButton as the filter button.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT vs ");
        sb.append("FROM Vouchersummary vs ");
        // The join to the lines is added only when the account filter or the search text needs
        // line fields. DISTINCT keeps a header with several matching lines to a single row.
        if (accountFilter.getEntity() != null || !transactionFilter.getText().isEmpty()) {
            sb.append("LEFT JOIN vs.voucherList v ");
        }
         // Headers are scoped to the mode by the first two characters of transactionNo. CV lists
         // only numbers that start with the current two-digit year, so CV headers from earlier
         // years are not listed. The other modes list numbers that start with the mode name, such
         // as "JV" for "JV-...".
         if(formFunction == FormFunction.CV){
            sb.append("WHERE SUBSTRING(vs.transactionNo, 1, 2) = '").append(new SimpleDateFormat("yy").format(new java.util.Date())).append("' ");
         } else {
             sb.append("WHERE SUBSTRING(vs.transactionNo, 1, 2) = '").append(formFunction.toString()).append("' ");
         }
       
        HashMap map = new HashMap();
        if (accountFilter.getEntity() != null) {
            sb.append("AND v.accountID = :account ");
            map.put("account", accountFilter.getEntity());
        }
        if (subsidiaryFilter.getEntity() != null) {
            sb.append("AND vs.subsidiaryID = :subsidiary ");
            map.put("subsidiary", subsidiaryFilter.getEntity());
        }
        if (projectFilter.getEntity() != null) {
            sb.append("AND vs.projectID = :project ");
            map.put("project", projectFilter.getEntity());
        }
        // The search text is wrapped in % for LIKE, so "123" matches any transaction number,
        // reference, remark or line reference that contains 123.
        if (!transactionFilter.getText().isEmpty()) {
            sb.append("AND (vs.transactionNo LIKE :search ");
            sb.append(" OR vs.documentNo LIKE :search ");
            sb.append(" OR vs.particulars LIKE :search ");
            sb.append(" OR v.reference LIKE :search) ");
            map.put("search",  "%" + transactionFilter.getText() + "%");
        }
        // Each date bound is optional and inclusive.
        if (transactionFromDateFilter.getDate() != null) {
            sb.append("AND vs.transactionDate >= :fromDate ");
            map.put("fromDate", transactionFromDateFilter.getDate());
        }
        if (transactionToDateFilter.getDate() != null) {
            sb.append("AND vs.transactionDate <= :toDate ");
            map.put("toDate", transactionToDateFilter.getDate());
        }
        sb.append(" ORDER BY CAST(vs.transactionNo as UNSIGNED) ");
        System.out.println(sb.toString());
        Query query = entityManager.createQuery(sb.toString());
        // Parameters are bound by name from the map, so only the parameters whose clause was added
        // get set.
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            query.setParameter(key, map.get(key));
        }
        vouchersummaryList.clear();
        vouchersummaryList.addAll(query.getResultList());
    }

    /**
     * Resolves names as canSave does, then refuses the delete if any line has entries in its own
     * voucher list. The message names the header transaction number of the first such entry.
     */
    @Override
    protected boolean canDelete() {
        for (Voucher voucher : voucherList) {
            voucher.setAccountID((Account) accountMap.get(voucher.getAccount()));
            voucher.setSubsidiaryID((Subsidiary) subsidiaryMap.get(voucher.getSubsidiary()));
            if (voucher.getVoucherList() != null && !voucher.getVoucherList().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Cannot delete as this record is being referenced by " + voucher.getVoucherList().get(0).getTransactionNo().getTransactionNo());
                return false;
            }
        }
        return true;
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        super.performDelete(evt);
    }

    /**
     * The ERP factory that initComponents creates is this screen's own, so it is closed with the
     * screen.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (entityManagerERP != null && entityManagerERP.getEntityManagerFactory().isOpen()) {
            entityManagerERP.getEntityManagerFactory().close();
        }
    }

    
     
    /**
     * Returns the sum of the parenthesised numbers in the text, or 0. Everything from the first
     * '(' onward goes to getSum, and text before it is ignored. For example, "Payment (1,000.50)
     * and (200)" gives 1200.5. Text with no '(' gives 0, and a group holding non-numeric text
     * makes Double.valueOf throw inside getSum, which is caught here as 0.
     */
    public double getAmount(String string){
        boolean inParens = false;
        DecimalFormat df = new DecimalFormat("#.##");
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < string.length(); i++) {
            if(string.charAt(i) == '('){
                inParens = true;
            }
            if(inParens) {
                sb.append(string.charAt(i));
            }
        }
        if(sb.toString().isEmpty()) { return 0; }
        try {
            // The "#.##" format keeps at most two decimals before the value is parsed back, so a
            // sum of 10.126 returns 10.13.
            return Double.valueOf(df.format(getSum(sb)));
        } catch (NumberFormatException e) { 
            return 0;
        }
    }
    
     /**
      * Adds a withholding line for the selected row, or does nothing without a selection. The row
      * amount is treated as including 12% VAT, so it is divided by 1.12 to get the base, and the
      * tax is the base times percent. The new line uses the Account with primary key 97 and the
      * nature opposite to the row's. For example, a DR line of 1,120.00 at 2% gives a CR line of
      * 20.00.
      */
     private void splitWithholdingTax(double percent){
        if(voucherTable.getSelectedRow() != -1){
            double totalTaxable = 0;
            Voucher voucher = voucherList.get(voucherTable.convertRowIndexToModel(voucherTable.getSelectedRow()));
            totalTaxable += voucher.getAmount()/1.12;
            Voucher taxLine = new Voucher();
            taxLine.setTransactionNo(voucher.getTransactionNo());
            taxLine.setAccountID(entityManager.find(Account.class, 97));
            // Only an exact "DR" gives CR; any other nature gives DR.
            if(voucher.getNature().equals("DR")){
                taxLine.setNature("CR");
            }else{
                taxLine.setNature("DR");
            }
            Double amount = totalTaxable * percent;
            taxLine.setAmount(amount);
            voucherList.add(taxLine);
        }          
    }
     
     /**
      * Same as splitWithholdingTax, but the line goes to the Account whose primary key is 20 and
      * is used for the 12% VAT button. For a 1,120.00 line, the base is 1,000.00 and the VAT line
      * is 120.00, with the nature opposite to the source row.
      */
     private void splitVat(double percent){
        if(voucherTable.getSelectedRow() != -1){
            double totalTaxable = 0;
            Voucher voucher = voucherList.get(voucherTable.convertRowIndexToModel(voucherTable.getSelectedRow()));
            totalTaxable += voucher.getAmount()/1.12;
            Voucher vatLine = new Voucher();
            vatLine.setTransactionNo(voucher.getTransactionNo());
            vatLine.setAccountID(entityManager.find(Account.class, 20));
            if(voucher.getNature().equals("DR")){
                vatLine.setNature("CR");
            }else{
                vatLine.setNature("DR");
            }
            Double amount = totalTaxable * percent;
            vatLine.setAmount(amount);
            voucherList.add(vatLine);
        }          
    }
     
     /**
      * Adds each parenthesised number in the text. A '(' starts a group and is kept in part, while
      * a ')' ends it and is not kept. On either bracket, part without commas and '(' is parsed and
      * added if it is not empty, then part is cleared. For "(1,000.50) and (200)", part holds
      * "(1,000.50" at the first ')', adding 1000.5, then "(200", adding 200, for 1200.5. An
      * unclosed last group such as "(500" is never added.
      */
     private double getSum(StringBuilder sb) {
        boolean inGroup = false;
        double sum = 0;
        StringBuilder part = new StringBuilder();
        for(int i = 0; i < sb.length(); i++) {
            // parenCount is reset for each character, so it is 1 exactly when the current
            // character is a bracket.
            int parenCount = 0;
            if(sb.charAt(i) == '('){
                inGroup = true;
                parenCount += 1;
            }
            if(sb.charAt(i) == ')') {
                inGroup = false;
                parenCount += 1;
            }
            if(inGroup) {
                part.append(sb.charAt(i));
            }
            if(parenCount == 1) {
                if(!part.toString().replace(",", "").replace("(", "").isEmpty()) {
                    sum += Double.valueOf(part.toString().replace(",", "").replace("(", ""));
                    part.setLength(0);
                }
            }                           
        }
        return sum;
    } 
     
}
