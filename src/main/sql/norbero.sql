-- norbero.db：用户数据库，打包为 res/raw/norbero.db，启动时由 LoadingActivity 释放到外部文件目录
-- 生成：sqlite3 src/main/res/raw/norbero.db < src/main/sql/norbero.sql
-- 数值列 INTEGER（rawQuery 以文本绑定参数，与数值列比较时按数值比较）；时间列 TEXT，格式 yyyy-MM-dd HH:mm:ss
-- 主键为代码生成的 UUID 字符串（TEXT）；旧版 BookInfo/BookDict 为整数编号

-- 表版本（dao/DatabaseUpdate），建表语句与 DatabaseUpdate.init 相同
CREATE TABLE "TableVersion" (
  "TableName" TEXT NOT NULL,
  "Version" integer,
  PRIMARY KEY ("TableName")
);

-- 单词本（spirit/dao/MyNoteBookDAL），DayLearnTarget 为 DatabaseUpdate 版本 1 的列，已含在表中
CREATE TABLE "NoteBook" (
  "NoteId" TEXT NOT NULL PRIMARY KEY,
  "NoteName" TEXT,
  "IsReview" INTEGER,
  "ReviewPlan" TEXT,
  "ReviewSeq" INTEGER,
  "IsDefault" INTEGER,
  "CreateTime" TEXT,
  "SynchVersion" INTEGER,
  "MaxReviewCount" INTEGER,
  "DayLearnTarget" INTEGER
);

-- 用户单词（spirit/dao/UserWordDAL），AddTime 在首次复习时才写入，可为空
CREATE TABLE "UserWord" (
  "UserWordId" TEXT NOT NULL PRIMARY KEY,
  "Word" TEXT,
  "NoteId" TEXT,
  "Descript" TEXT,
  "AddTime" TEXT,
  "RollerCount" INTEGER,
  "ForgetConut" INTEGER,
  "ReviewCount" INTEGER,
  "SynchVersion" INTEGER
);

-- 复习计划：spirit/dao/ReviewPlanDAL 的单词复习记录，与旧版 dao/ReviewPlanDAL 的复习步骤
-- （ReviewName、AfterDay、AfterHour、AfterMinute、Sort）共用此表；旧版行没有 ReviewId，故可为空
CREATE TABLE "ReviewPlan" (
  "ReviewId" TEXT,
  "UserWordId" TEXT,
  "NoteId" TEXT,
  "Word" TEXT,
  "CreateTime" TEXT,
  "ReviewTime" TEXT,
  "FactReviewTime" TEXT,
  "ReviewType" INTEGER,
  "Result" INTEGER,
  "SynchVersion" INTEGER,
  "ReviewName" TEXT,
  "AfterDay" INTEGER,
  "AfterHour" INTEGER,
  "AfterMinute" INTEGER,
  "Sort" INTEGER
);

-- 学习计划（spirit/dao/LearnPlanDAL）
CREATE TABLE "LearnPlan" (
  "PlanId" TEXT NOT NULL PRIMARY KEY,
  "PlanName" TEXT,
  "LibraryId" TEXT,
  "LibraryName" TEXT,
  "DayGoalNum" INTEGER,
  "IsEnable" INTEGER,
  "ShowTimes" TEXT,
  "LearnSeq" INTEGER,
  "CreateTime" TEXT,
  "SynchVersion" INTEGER
);

-- 学习计划结果（spirit/dao/LearnPlanResultDAL）
CREATE TABLE "LearnPlanResult" (
  "ResultId" TEXT NOT NULL PRIMARY KEY,
  "PlanId" TEXT,
  "WordId" TEXT,
  "Word" TEXT,
  "CreateTime" TEXT,
  "SynchVersion" INTEGER
);

-- 本地词库（spirit/dao/WordLibraryDAL）
CREATE TABLE "WordLibrary" (
  "LibraryId" TEXT NOT NULL PRIMARY KEY,
  "LibraryName" TEXT,
  "Language" TEXT,
  "Author" TEXT,
  "Descript" TEXT,
  "WordNum" INTEGER,
  "CreateTime" TEXT,
  "SynchVersion" INTEGER
);

-- 本地词库单词（spirit/dao/WordLibraryItemDAL），UserDesc、WordMind、CardInfo 为 DatabaseUpdate 版本 1 的列
CREATE TABLE "WordLibraryItem" (
  "WordId" TEXT NOT NULL PRIMARY KEY,
  "LibraryId" TEXT,
  "Word" TEXT,
  "SynchVersion" INTEGER,
  "UserDesc" text,
  "WordMind" text,
  "CardInfo" text
);

-- 以下为旧版表（dao/、model/）

-- 用户单词（dao/UserDictDAL），同一单词可在多个单词本中，无主键
CREATE TABLE "UserDict" (
  "DictName" TEXT,
  "Desc" TEXT,
  "NoteId" TEXT,
  "AddTime" TEXT,
  "UpdateTime" TEXT,
  "NextReviewTime" TEXT,
  "PracticeTime" TEXT,
  "ErrorCount" INTEGER,
  "ShowNum" INTEGER,
  "ViewNum" INTEGER,
  "RememberNum" INTEGER,
  "PracticeCount" INTEGER,
  "Extend1" TEXT,
  "Extend2" TEXT,
  "Extend3" TEXT,
  "Extend4" TEXT
);

-- 单词本（dao/NoteInfoDAL）
CREATE TABLE "NoteInfo" (
  "NoteId" TEXT NOT NULL PRIMARY KEY,
  "NoteName" TEXT,
  "IsReview" INTEGER,
  "Sort" INTEGER,
  "CreateTime" TEXT,
  "IsDefault" INTEGER
);

-- 单词书（dao/BookInfoDAL），只读参考数据
CREATE TABLE "BookInfo" (
  "BookId" INTEGER NOT NULL PRIMARY KEY,
  "BookName" TEXT,
  "Seq" INTEGER,
  "DictNum" INTEGER,
  "IsLearn" INTEGER
);

-- 单词书的单词（dao/BookDictDAL）
CREATE TABLE "BookDict" (
  "IndexId" INTEGER NOT NULL PRIMARY KEY,
  "BookId" INTEGER,
  "DictName" TEXT,
  "IsLearned" INTEGER
);

-- 词典缓存（dao/LocalDictDAL），DictInfo 为 JSON 的 Base64；只插入不更新，同名可有多行
CREATE TABLE "LocalDict" (
  "DictName" TEXT,
  "DictInfo" TEXT,
  "UpdateTime" TEXT
);

-- 新增列已含在建表语句中，版本记为 1，DatabaseUpdate.checkUpdate 不再执行 alter
INSERT INTO "TableVersion" ("TableName", "Version") VALUES ('NoteBook', 1);
INSERT INTO "TableVersion" ("TableName", "Version") VALUES ('WordLibraryItem', 1);

-- 单词书示例数据
INSERT INTO "BookInfo" ("BookId", "BookName", "Seq", "DictNum", "IsLearn") VALUES (1, '小学英语入门', 1, 6, 0);
INSERT INTO "BookInfo" ("BookId", "BookName", "Seq", "DictNum", "IsLearn") VALUES (2, '日常生活词汇', 2, 6, 0);

INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (1, 1, 'apple', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (2, 1, 'book', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (3, 1, 'cat', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (4, 1, 'dog', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (5, 1, 'egg', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (6, 1, 'fish', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (7, 2, 'breakfast', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (8, 2, 'kitchen', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (9, 2, 'market', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (10, 2, 'umbrella', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (11, 2, 'weather', 0);
INSERT INTO "BookDict" ("IndexId", "BookId", "DictName", "IsLearned") VALUES (12, 2, 'ticket', 0);
