#!/bin/bash
# Starts MariaDB on this machine when it is not running, and makes the databases "algoraph" (kept
# when it is there) and "algoraph_test" (made anew), each with the schema and rows of
# hcg/src/main/sql/algoraph.sql, and their user algoraph@localhost (password "algoraph").
set -euo pipefail
cd "$(dirname "$0")"
if ! mysqladmin ping --silent 2>/dev/null; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe > /dev/null 2>&1 &)
	for i in $(seq 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS algoraph;
DROP DATABASE IF EXISTS algoraph_test;
CREATE DATABASE algoraph_test;
CREATE USER IF NOT EXISTS 'algoraph'@'localhost' IDENTIFIED BY 'algoraph';
GRANT ALL ON algoraph.* TO 'algoraph'@'localhost';
GRANT ALL ON algoraph_test.* TO 'algoraph'@'localhost';
SQL
mysql algoraph < hcg/src/main/sql/algoraph.sql
mysql algoraph_test < hcg/src/main/sql/algoraph.sql
