-- Seed for the NQS stand-in (stubs/nqs/NQSServer.java): the Misara database, its named queries
-- and sample plant event tables. Loading it again puts everything back as it was.
--   mariadb -h 127.0.0.1 -u root < stubs/nqs/seed.sql
CREATE DATABASE IF NOT EXISTS `Misara`;
USE `Misara`;

DROP TABLE IF EXISTS `nqs_queries`;
CREATE TABLE `nqs_queries` (
  `name` VARCHAR(128) NOT NULL PRIMARY KEY,
  `sql_query` TEXT NOT NULL
);

-- The event viewer's three queries, as EventViewerNQS builds their insert statements.
insert into `Misara`.`nqs_queries` ( `name`, `sql_query` ) values ('EVENTVIEWER_CATEGORY_STMT', "SELECT DISTINCT Category from `%<DATABASE>`.`%<TABLE>` ORDER BY Category ASC");
insert into `Misara`.`nqs_queries` ( `name`, `sql_query` ) values ('EVENTVIEWER_STATUS_STMT', "SHOW TABLE STATUS FROM `%<DATABASE>` where Name = '%<TABLE>'");
insert into `Misara`.`nqs_queries` ( `name`, `sql_query` ) values ('EVENTVIEWER_EVENT_STMT', "SELECT %<EXPRESSION>");

-- The login window's queries: its plant log entry and (with the configured prefix SAMPLE_) the
-- stored password of a user.
insert into `Misara`.`nqs_queries` ( `name`, `sql_query` ) values ('HMI_PLANTLOGS_ENTRY', "INSERT INTO `Misara`.`PlantLogs` (SQLTime, Category, Message, OPCSource) VALUES (NOW(), '%<_CATEGORY_>', '%<_STRING_>', '%<_SITENAME_>')");
insert into `Misara`.`nqs_queries` ( `name`, `sql_query` ) values ('SAMPLE_ITREND_GET_USER_PASSWD', "SELECT username, password FROM `Misara`.`Users` WHERE username = '%<username>'");

-- Users of the NQS login: one password stored plain, one as crypt() (SHA-512) of Control#2026.
DROP TABLE IF EXISTS `Users`;
CREATE TABLE `Users` (
  `username` VARCHAR(64) NOT NULL PRIMARY KEY,
  `password` VARCHAR(128) NOT NULL
);
INSERT INTO `Users` VALUES
  ('operator', 'Plant2026'),
  ('supervisor', '$6$misaraSeed$8iUFYLAHsTfDKI.Mv4WOe6J/3.pBEaMb.gM5.AqQ5OMgLHOK7gpp3CsolRFNckhhLTmvQwCMvtcz9r3SZQguS.');

-- Plant event tables, one per log the event viewer offers.
DROP TABLE IF EXISTS `PlantLogs`, `DispatchHistory`, `EventHistory`;
CREATE TABLE `PlantLogs` (
  `SQLTime` DATETIME NOT NULL,
  `Category` VARCHAR(64) NOT NULL,
  `Message` TEXT NOT NULL,
  `OPCSource` VARCHAR(128) NOT NULL DEFAULT ''
);
CREATE TABLE `DispatchHistory` LIKE `PlantLogs`;
CREATE TABLE `EventHistory` LIKE `PlantLogs`;

INSERT INTO `PlantLogs` VALUES
  (NOW() - INTERVAL 10 MINUTE, 'Alarm', 'Boiler 2 drum level high', 'Plant.Boiler2.Level'),
  (NOW() - INTERVAL 25 MINUTE, 'Operator', 'Feed pump B started', 'Plant.Feed.PumpB'),
  (NOW() - INTERVAL 50 MINUTE, 'Maintenance', 'Filter press 1 cloth changed', 'Plant.Press1'),
  (NOW() - INTERVAL 90 MINUTE, 'Alarm', 'Cooling water flow low', 'Plant.CW.Flow'),
  (NOW() - INTERVAL 3 DAY, 'Operator', 'Shift handover', 'Plant'),
  (NOW() - INTERVAL 4 DAY, 'Alarm', 'Compressor 3 trip', 'Plant.Air.Comp3');
INSERT INTO `DispatchHistory` VALUES
  (NOW() - INTERVAL 15 MINUTE, 'Dispatch', 'Truck 14 loaded 22 t', 'Plant.Dispatch'),
  (NOW() - INTERVAL 2 DAY, 'Dispatch', 'Truck 9 loaded 18 t', 'Plant.Dispatch');
INSERT INTO `EventHistory` VALUES
  (NOW() - INTERVAL 5 MINUTE, 'System', 'HMI started', 'HMI'),
  (NOW() - INTERVAL 30 MINUTE, 'Alarm', 'Tank 4 temperature high', 'Plant.Tank4.Temp');

-- Tank levels for the SQL beans (SQLLabel, SQLPanel) of the bean library's example, read directly
-- or through the named queries TANK_LEVEL and TANK_LEVELS.
DROP TABLE IF EXISTS `TankLevels`;
CREATE TABLE `TankLevels` (
  `Tank` VARCHAR(16) NOT NULL PRIMARY KEY,
  `Level` DOUBLE NOT NULL
);
INSERT INTO `TankLevels` VALUES ('T1', 72.456), ('T2', 41.27);
REPLACE INTO `nqs_queries` ( `name`, `sql_query` ) VALUES ('TANK_LEVEL', "SELECT Level FROM `Misara`.`TankLevels` WHERE Tank = '%<TANK>'");
REPLACE INTO `nqs_queries` ( `name`, `sql_query` ) VALUES ('TANK_LEVELS', "SELECT Tank, Level FROM `Misara`.`TankLevels` ORDER BY Tank");
