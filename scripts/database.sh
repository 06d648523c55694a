#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it on localhost, creates the
# schemas kregacctg (this program's) and kreg (the ERP stand-in of stubs/), the database user that
# META-INF/persistence.xml names, and loads the schema, seed and ERP tables. It can run twice.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS kregacctg;
CREATE DATABASE IF NOT EXISTS kreg;
CREATE USER IF NOT EXISTS 'acctg'@'localhost' IDENTIFIED BY 'acctg';
GRANT ALL ON kregacctg.* TO 'acctg'@'localhost';
GRANT ALL ON kreg.* TO 'acctg'@'localhost';
SQL
mariadb kregacctg < src/main/resources/sql/kregacctg.sql
mariadb kreg < stubs/kreg.sql
