-- Stand-in for the ERP program's database (schema kreg), which lies outside this program.
-- Only the tables and columns that the accounting program reads or flags; the ERP fills them.

CREATE TABLE IF NOT EXISTS customer (
  CustomerCode VARCHAR(45) PRIMARY KEY,
  CustomerName VARCHAR(255) NOT NULL,
  Location VARCHAR(255),
  CreatedDate DATETIME,
  CreatedID VARCHAR(15),
  Sent TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS supplier (
  SupplierCode VARCHAR(45) PRIMARY KEY,
  SupplierName VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS item (
  ItemCode VARCHAR(45) PRIMARY KEY,
  Category VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS receivingsummary (
  ReceivingNo VARCHAR(45) PRIMARY KEY,
  ActualReceivedDate DATETIME,
  SupplierCode VARCHAR(45),
  Sent TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS receiving (
  ReceivingID INT AUTO_INCREMENT PRIMARY KEY,
  ReceivingNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  Amount DOUBLE DEFAULT 0
);

CREATE TABLE IF NOT EXISTS withdrawalsummary (
  WithdrawalNo VARCHAR(45) PRIMARY KEY,
  WithdrawalDate DATETIME,
  CustomerCode VARCHAR(45),
  Sent TINYINT(1) DEFAULT 0,
  SentSales TINYINT(1) DEFAULT 0,
  SentCost TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS withdrawal (
  WithdrawalID INT AUTO_INCREMENT PRIMARY KEY,
  WithdrawalNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  Quantity DOUBLE DEFAULT 0,
  SalesPrice DOUBLE DEFAULT 0,
  Cost DOUBLE DEFAULT 0
);
