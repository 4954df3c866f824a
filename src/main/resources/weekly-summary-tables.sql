-- The bug tracker tables WeeklySummaryReport reads and the forum tables it writes its message to.
create database if not exists bugtracker;
create table if not exists bugtracker.userbean (id int primary key, first_name varchar(100), last_name varchar(100));
create table if not exists bugtracker.issuebean (id int primary key, project_id int, status int, severity int,
  description text, create_date datetime, last_modified datetime, creator_id int, owner_id int);
create database if not exists jive;
create table if not exists jive.jivemessage (messageID bigint primary key, parentMessageID bigint, threadID bigint,
  forumID bigint, userID bigint, subject varchar(255), body text, modValue int, rewardPoints int,
  creationDate char(15), modifiedDate char(15));
create table if not exists jive.jivemessageprop (messageID bigint, name varchar(100), propValue text, primary key (messageID, name));
create table if not exists jive.jivethread (threadID bigint primary key, forumID bigint, rootMessageID bigint, modValue int,
  rewardPoints int, creationDate char(15), modifiedDate char(15));
