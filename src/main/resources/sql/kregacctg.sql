-- The accounting program's own schema (kregacctg) and its plainest seed.
-- Safe to load again: tables are created only when missing and seed rows only when absent.

CREATE TABLE IF NOT EXISTS usergroup (
  UsergroupID INT AUTO_INCREMENT PRIMARY KEY,
  Description VARCHAR(100) NOT NULL,
  -- the rights of the group, one name a line, e.g. "Check Voucher - Approve"
  Rights TEXT
);

CREATE TABLE IF NOT EXISTS user (
  UserID INT AUTO_INCREMENT PRIMARY KEY,
  UserName VARCHAR(15) NOT NULL UNIQUE,
  Password VARCHAR(100) NOT NULL,
  FirstName VARCHAR(100),
  MiddleName VARCHAR(100),
  LastName VARCHAR(100),
  UsergroupID INT,
  Status CHAR(1) NOT NULL DEFAULT 'A',
  FOREIGN KEY (UsergroupID) REFERENCES usergroup (UsergroupID)
);

CREATE TABLE IF NOT EXISTS headaccount (
  HeadAccountID INT AUTO_INCREMENT PRIMARY KEY,
  Description VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS subaccount (
  SubaccountID INT AUTO_INCREMENT PRIMARY KEY,
  Description VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS account (
  AccountID INT AUTO_INCREMENT PRIMARY KEY,
  Seq INT,
  AccountNo VARCHAR(45) NOT NULL,
  AccountName VARCHAR(255) NOT NULL,
  AccountType VARCHAR(10) NOT NULL,
  SubaccountID INT,
  HeadAccountID INT,
  Nature VARCHAR(2) NOT NULL,
  BeginningBalance DOUBLE DEFAULT 0,
  Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  FOREIGN KEY (SubaccountID) REFERENCES subaccount (SubaccountID),
  FOREIGN KEY (HeadAccountID) REFERENCES headaccount (HeadAccountID)
);

CREATE TABLE IF NOT EXISTS subsidiarytype (
  SubsidiarytypeID INT AUTO_INCREMENT PRIMARY KEY,
  Description VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS subsidiary (
  SubsidiaryID INT AUTO_INCREMENT PRIMARY KEY,
  SubsidiaryCode VARCHAR(45),
  SubsidiaryName VARCHAR(255) NOT NULL,
  SubsidiaryPayee VARCHAR(255),
  SubsidiarytypeID INT,
  Status CHAR(1) NOT NULL DEFAULT 'A',
  FOREIGN KEY (SubsidiarytypeID) REFERENCES subsidiarytype (SubsidiarytypeID)
);

CREATE TABLE IF NOT EXISTS category (
  CategoryID INT AUTO_INCREMENT PRIMARY KEY,
  CategoryName VARCHAR(100) NOT NULL,
  Status CHAR(1) NOT NULL DEFAULT 'A'
);

CREATE TABLE IF NOT EXISTS series (
  SeriesID INT AUTO_INCREMENT PRIMARY KEY,
  Prefix VARCHAR(10) NOT NULL UNIQUE,
  Counter INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS setting (
  SettingID INT PRIMARY KEY,
  CompanyName VARCHAR(255),
  Address VARCHAR(255),
  TelephoneNo VARCHAR(45),
  AccountsReceivableID INT,
  AccountsPayableID INT,
  AdvancesID INT
);

CREATE TABLE IF NOT EXISTS forexrate (
  ForexrateID INT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS project (
  ProjectID INT AUTO_INCREMENT PRIMARY KEY,
  ProjectNo VARCHAR(45),
  ProjectName VARCHAR(255) NOT NULL,
  Location VARCHAR(255) NOT NULL,
  ProjectDate DATETIME NOT NULL,
  TotalPrice DOUBLE DEFAULT 0,
  TotalPaid DOUBLE DEFAULT 0,
  Balance DOUBLE DEFAULT 0,
  TotalExpense DOUBLE DEFAULT 0,
  Sent TINYINT(1) DEFAULT 0,
  Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

CREATE TABLE IF NOT EXISTS projectdetail (
  ProjectDetailID INT AUTO_INCREMENT PRIMARY KEY,
  ProjectID INT NOT NULL,
  AccountID INT,
  Balance DOUBLE DEFAULT 0,
  CreatedDate DATETIME,
  FOREIGN KEY (ProjectID) REFERENCES project (ProjectID),
  FOREIGN KEY (AccountID) REFERENCES account (AccountID)
);

CREATE TABLE IF NOT EXISTS vouchersummary (
  TransactionNo VARCHAR(20) PRIMARY KEY,
  TransactionDate DATETIME NOT NULL,
  SubsidiaryID INT,
  ProjectID INT,
  DocumentNo VARCHAR(100),
  Particulars TEXT,
  Status CHAR(1) NOT NULL DEFAULT 'N',
  ReviseCounter VARCHAR(20),
  ApprovedBy INT,
  ApprovedDate DATETIME,
  FulfillBy INT,
  FulfillDate DATETIME,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  FOREIGN KEY (SubsidiaryID) REFERENCES subsidiary (SubsidiaryID),
  FOREIGN KEY (ProjectID) REFERENCES project (ProjectID),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserID),
  FOREIGN KEY (FulfillBy) REFERENCES user (UserID)
);

CREATE TABLE IF NOT EXISTS voucher (
  TransactionID INT AUTO_INCREMENT PRIMARY KEY,
  TransactionNo VARCHAR(20) NOT NULL,
  AccountID INT,
  SubsidiaryID INT,
  CategoryID INT,
  Nature VARCHAR(2),
  Amount DOUBLE DEFAULT 0,
  PaymentType VARCHAR(20),
  Bank VARCHAR(100),
  CheckNumber VARCHAR(45),
  DueDate DATETIME,
  Explanation VARCHAR(255),
  Reference VARCHAR(45),
  ReferenceID INT,
  FOREIGN KEY (TransactionNo) REFERENCES vouchersummary (TransactionNo),
  FOREIGN KEY (AccountID) REFERENCES account (AccountID),
  FOREIGN KEY (SubsidiaryID) REFERENCES subsidiary (SubsidiaryID),
  FOREIGN KEY (CategoryID) REFERENCES category (CategoryID),
  FOREIGN KEY (ReferenceID) REFERENCES voucher (TransactionID)
);

-- Seed: the company, the sub-accounts the setting names, the accounts the code names,
-- and one administrator holding the check voucher rights.
INSERT IGNORE INTO headaccount (HeadAccountID, Description) VALUES
  (1, 'Assets'), (2, 'Liabilities'), (3, 'Income');
INSERT IGNORE INTO subaccount (SubaccountID, Description) VALUES
  (1, 'Cash'), (2, 'Receivables'), (3, 'Payables'), (4, 'Advances'), (5, 'Inventory'), (6, 'Sales'), (7, 'Taxes');
INSERT IGNORE INTO setting (SettingID, CompanyName, Address, TelephoneNo, AccountsReceivableID, AccountsPayableID, AdvancesID) VALUES
  (1, 'Company Name', 'Company Address', '000-0000', 2, 3, 4);
INSERT IGNORE INTO account (AccountID, AccountNo, AccountName, AccountType, SubaccountID, HeadAccountID, Nature, Status, CreatedID, CreatedDate) VALUES
  (1, '1010', 'Cash in Bank', 'BS', 1, 1, 'DR', 'A', 'admin', NOW()),
  (2, '1100', 'Accounts Receivable Trade', 'BS', 2, 1, 'DR', 'A', 'admin', NOW()),
  (3, '1200', 'Merchandise Inventory - Good Stock', 'BS', 5, 1, 'DR', 'A', 'admin', NOW()),
  (4, '1300', 'Advances to Employees', 'BS', 4, 1, 'DR', 'A', 'admin', NOW()),
  (5, '2010', 'Accounts Payable Trade', 'BS', 3, 2, 'CR', 'A', 'admin', NOW()),
  (6, '4010', 'Sales', 'P&L', 6, 3, 'CR', 'A', 'admin', NOW()),
  (20, '1400', 'Input VAT', 'BS', 7, 1, 'DR', 'A', 'admin', NOW()),
  (97, '2100', 'Withholding Tax Payable', 'BS', 7, 2, 'CR', 'A', 'admin', NOW());
INSERT IGNORE INTO usergroup (UsergroupID, Description, Rights) VALUES
  (1, 'Administrator', 'Check Voucher - Pre-Approve\nCheck Voucher - Approve\nCheck Voucher - PrintCheck\nCheck Voucher - Delete');
INSERT IGNORE INTO user (UserID, UserName, Password, FirstName, MiddleName, LastName, UsergroupID, Status) VALUES
  (1, 'admin', 'admin', 'System', '', 'Administrator', 1, 'A');
