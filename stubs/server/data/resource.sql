-- resource.db：资料库，打包为 english_resource.zip 后由 WebDAV 提供，启动时下载解压到外部文件目录
-- 生成：sqlite3 stubs/server/data/resource.db < stubs/server/data/resource.sql
-- 表与列见 res/dao、res/model；数值列 INTEGER，时间列 TEXT（yyyy-MM-dd HH:mm:ss）

-- 单词中文释义（res/dao/EnglishLibDAL）
CREATE TABLE "EnglishLib" (
  "word" TEXT NOT NULL PRIMARY KEY,
  "mean_cn" TEXT
);

-- 单词详细释义（res/dao/WordDescribeDAL），FullyContent 为 entity/DictInfo 的 JSON（JsonSerializer.getJson）；
-- 查不到时程序联网查询后插入新行，同一单词可有多行
CREATE TABLE "WordDescribe" (
  "Word" TEXT,
  "Describe" TEXT,
  "FullyContent" TEXT,
  "SynchVersion" INTEGER
);

-- 在线词库（res/dao/WordLibraryInfoDAL），Language 为 OnlineWordLibrary 各页签传入的语言
CREATE TABLE "WordLibraryInfo" (
  "LibraryId" TEXT NOT NULL PRIMARY KEY,
  "LibraryName" TEXT,
  "Descript" TEXT,
  "Language" TEXT,
  "SourceUser" TEXT,
  "CreateTime" TEXT,
  "WordNum" INTEGER,
  "SynchVersion" INTEGER
);

-- 在线词库的单词（res/dao/WordLibraryInfoDAL.getWordlibraryDetails）
CREATE TABLE "WordLibraryDetails" (
  "LibraryId" TEXT,
  "WordId" TEXT NOT NULL PRIMARY KEY,
  "Word" TEXT,
  "SynchVersion" INTEGER
);

-- 词库示例数据
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', '小学英语核心词', '小学阶段最常用的英语名词', 'English', 'NorbeRo', '2021-03-01 10:00:00', 5, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '四级高频词汇', '大学英语四级考试高频词', 'English', 'NorbeRo', '2021-03-02 10:00:00', 5, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('38e700d8-a0ae-48d4-9137-5f004251d513', '日语问候语', '日常见面与道别用语', 'Japanese', 'NorbeRo', '2021-03-03 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('38a06ac5-49a6-4c12-bd15-2768c088aac6', '日语常用名词', '生活中常见的日语名词', 'Japanese', 'NorbeRo', '2021-03-04 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('54efe0c0-74d0-46b1-b26d-ad3451fb4f5d', '韩语问候语', '日常见面与道别用语', '韩语', 'NorbeRo', '2021-03-05 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('692ac338-76a3-438c-9207-7bd028588adf', '韩语常用名词', '生活中常见的韩语名词', '韩语', 'NorbeRo', '2021-03-06 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('568d0e76-f633-4788-8c17-bcd3d3c2679e', '法语入门', '法语最常用的礼貌用语', '法语', 'NorbeRo', '2021-03-07 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('80dc46c8-6c09-46e4-b8c3-3725ead913a5', '法语常用名词', '生活中常见的法语名词', '法语', 'NorbeRo', '2021-03-08 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('a705ad36-0eb3-47f4-ac07-5f24d346c5b7', '西语入门', '西班牙语最常用的礼貌用语', '西语', 'NorbeRo', '2021-03-09 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('a04375d5-6fc1-420a-9e23-b138d2a7a6e8', '西语常用名词', '生活中常见的西班牙语名词', '西语', 'NorbeRo', '2021-03-10 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('d8c9aad4-6d68-421b-bf81-8bb31842515d', '德语入门', '德语最常用的礼貌用语', '其他', 'NorbeRo', '2021-03-11 10:00:00', 4, 1);
INSERT INTO "WordLibraryInfo" ("LibraryId", "LibraryName", "Descript", "Language", "SourceUser", "CreateTime", "WordNum", "SynchVersion") VALUES ('f26e26f0-d453-41c4-b32f-be3bae9775bd', '意大利语入门', '意大利语常用词', '其他', 'NorbeRo', '2021-03-12 10:00:00', 4, 1);

INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', 'f15a3718-8ec0-48de-931f-3900049b9d6b', 'apple', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', '79f5c552-bc8b-41ee-a848-49c9d7c34397', 'book', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', '926c45d5-affe-4af4-a65d-f2fd328f2ca8', 'cat', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', '49a6ca46-60e6-430c-878a-bbdd8bf98053', 'dog', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('b04e56b0-d156-4694-981a-09c766a070b0', '9224fa8d-4931-4f1d-ba4e-8740c3b3fc7f', 'egg', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '03db69c7-498c-434f-bb3a-9e23c06de376', 'abandon', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '5dbed384-7c39-4c3d-90b4-bbd05bce528a', 'ability', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '429989e2-d050-4cf5-beb8-3a92bf40d795', 'abroad', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '1dd5b3e4-759a-4c91-90b5-add55e111fe5', 'absorb', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('e650ec1e-50a4-4c51-8fbf-f666ff7e18c2', '31760ea5-41c9-41bc-9e45-8557cb000cf6', 'academic', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38e700d8-a0ae-48d4-9137-5f004251d513', '81da0cb7-021a-4bf2-8a2d-c3dc47a292f6', 'こんにちは', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38e700d8-a0ae-48d4-9137-5f004251d513', '4095ab4a-d85f-4a65-8c42-954d10bd7e7f', 'ありがとう', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38e700d8-a0ae-48d4-9137-5f004251d513', '600d9714-e31f-490d-90c6-e2e0ebfff1d2', 'さようなら', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38e700d8-a0ae-48d4-9137-5f004251d513', '2417592d-ed2b-47e9-a507-a238ee99dcae', 'おはよう', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38a06ac5-49a6-4c12-bd15-2768c088aac6', 'bd3d6e8c-a664-41db-bc65-3d1719fb23a3', 'みず', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38a06ac5-49a6-4c12-bd15-2768c088aac6', '2daf2b3e-1ead-4bf3-ae6e-29484c00bf28', 'ねこ', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38a06ac5-49a6-4c12-bd15-2768c088aac6', '48695d1b-7b6c-408a-9ac9-b8ef3f52b900', 'いぬ', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('38a06ac5-49a6-4c12-bd15-2768c088aac6', 'a4750357-5850-4a72-8130-02a54b9ec82c', 'ほん', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('54efe0c0-74d0-46b1-b26d-ad3451fb4f5d', '4a5f2585-ffd5-4f4c-89f2-9aa71afe6df9', '안녕하세요', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('54efe0c0-74d0-46b1-b26d-ad3451fb4f5d', '8ba6fd88-50af-4453-a53d-80917b01f66a', '감사합니다', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('54efe0c0-74d0-46b1-b26d-ad3451fb4f5d', 'b1c9214e-4e00-4819-8725-b4929ccfe381', '안녕히 가세요', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('54efe0c0-74d0-46b1-b26d-ad3451fb4f5d', '29e9b514-b9f2-49f0-bef6-453aed2901fe', '미안합니다', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('692ac338-76a3-438c-9207-7bd028588adf', 'f11b8c61-5735-4d72-a66a-f677ce47b051', '물', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('692ac338-76a3-438c-9207-7bd028588adf', 'cf623d30-581f-45b1-86ab-d615d82cdff8', '밥', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('692ac338-76a3-438c-9207-7bd028588adf', '42962c94-ed4f-479c-896f-d55cb7bf3ae0', '학교', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('692ac338-76a3-438c-9207-7bd028588adf', '540aecc6-d52e-4414-a2e6-e4dde83d6e4d', '친구', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('568d0e76-f633-4788-8c17-bcd3d3c2679e', '3017cc58-bb7f-420e-b109-8477a774f845', 'bonjour', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('568d0e76-f633-4788-8c17-bcd3d3c2679e', '11f8980a-8539-46ec-9708-577f3beb3488', 'merci', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('568d0e76-f633-4788-8c17-bcd3d3c2679e', 'b8fac74c-4b70-458b-a2be-b1bccfb86f7d', 'au revoir', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('568d0e76-f633-4788-8c17-bcd3d3c2679e', '21f86ab1-d77a-499a-ad3a-adee69acd34e', 's''il vous plaît', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('80dc46c8-6c09-46e4-b8c3-3725ead913a5', 'ef2b7836-abfe-4175-adcb-fc32c1d09ccc', 'pain', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('80dc46c8-6c09-46e4-b8c3-3725ead913a5', '56426e84-fc10-423f-975a-256889f796e3', 'eau', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('80dc46c8-6c09-46e4-b8c3-3725ead913a5', '98d33cd4-2b59-4458-aff6-5bd3d56d1751', 'livre', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('80dc46c8-6c09-46e4-b8c3-3725ead913a5', 'b608cbed-a4a2-433e-b7f2-a65da27bb8af', 'maison', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a705ad36-0eb3-47f4-ac07-5f24d346c5b7', '7cb85e14-a1ae-47ab-a873-b77e994bbafb', 'hola', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a705ad36-0eb3-47f4-ac07-5f24d346c5b7', 'c1da0f2d-5e98-42a6-b976-109e57ba348d', 'gracias', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a705ad36-0eb3-47f4-ac07-5f24d346c5b7', '0c3e340d-a8b4-4b7d-aa77-b3e7d23cf0f6', 'adiós', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a705ad36-0eb3-47f4-ac07-5f24d346c5b7', '9113d028-4fdc-4d5c-9345-f34b66d2c99b', 'por favor', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a04375d5-6fc1-420a-9e23-b138d2a7a6e8', '54dba935-7a2d-4f85-af9e-0509cc10f652', 'agua', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a04375d5-6fc1-420a-9e23-b138d2a7a6e8', '4fa76e81-35df-44ea-95f7-987cf77866e3', 'libro', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a04375d5-6fc1-420a-9e23-b138d2a7a6e8', '4fba8458-0c7a-4230-a0e5-3b192bf8d034', 'perro', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('a04375d5-6fc1-420a-9e23-b138d2a7a6e8', '4f0ca17e-25a8-474e-bf2d-6aefd86b9139', 'casa', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('d8c9aad4-6d68-421b-bf81-8bb31842515d', '47d523a4-66d8-4c37-88d0-fd5fa981e7a8', 'hallo', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('d8c9aad4-6d68-421b-bf81-8bb31842515d', '2677df82-bd83-45c1-a694-c4985829d79e', 'danke', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('d8c9aad4-6d68-421b-bf81-8bb31842515d', 'b832ac5c-fe07-4670-a4c5-e3b245dd8c89', 'tschüss', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('d8c9aad4-6d68-421b-bf81-8bb31842515d', '8e8e08f5-2ad1-4b90-a223-7f8bf84e0847', 'bitte', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('f26e26f0-d453-41c4-b32f-be3bae9775bd', '6b937c40-f1b3-4bc3-9edf-a0f6bc7c414b', 'ciao', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('f26e26f0-d453-41c4-b32f-be3bae9775bd', 'cf39a0a9-376d-4b47-a558-f18e1ac27fec', 'grazie', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('f26e26f0-d453-41c4-b32f-be3bae9775bd', '63d8fe88-8471-4efd-9c43-eff4978ec8eb', 'acqua', 1);
INSERT INTO "WordLibraryDetails" ("LibraryId", "WordId", "Word", "SynchVersion") VALUES ('f26e26f0-d453-41c4-b32f-be3bae9775bd', 'c36bc747-1c35-409f-ae81-60bd9a9d3aef', 'cane', 1);

-- 单词中文释义
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('apple', 'n. 苹果');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('book', 'n. 书');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('cat', 'n. 猫');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('dog', 'n. 狗');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('egg', 'n. 鸡蛋');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('abandon', 'vt. 放弃；抛弃');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('ability', 'n. 能力');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('abroad', 'adv. 在国外');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('absorb', 'vt. 吸收');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('academic', 'adj. 学术的');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('こんにちは', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('ありがとう', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('さようなら', '再见');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('おはよう', '早上好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('みず', '水');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('ねこ', '猫');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('いぬ', '狗');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('ほん', '书');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('안녕하세요', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('감사합니다', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('안녕히 가세요', '再见');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('미안합니다', '对不起');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('물', '水');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('밥', '饭');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('학교', '学校');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('친구', '朋友');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('bonjour', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('merci', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('au revoir', '再见');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('s''il vous plaît', '请');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('pain', '面包');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('eau', '水');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('livre', '书');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('maison', '房子');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('hola', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('gracias', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('adiós', '再见');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('por favor', '请');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('agua', '水');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('libro', '书');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('perro', '狗');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('casa', '房子');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('hallo', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('danke', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('tschüss', '再见');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('bitte', '请');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('ciao', '你好');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('grazie', '谢谢');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('acqua', '水');
INSERT INTO "EnglishLib" ("word", "mean_cn") VALUES ('cane', '狗');

-- 两条详细释义示例
INSERT INTO "WordDescribe" ("Word", "Describe", "FullyContent", "SynchVersion") VALUES ('abandon', '', '{"Dict1":"abandon","Dict2":"","Distribution":"[{\"sense\":\"vt. 放弃\",\"percent\":70},{\"sense\":\"vt. 抛弃\",\"percent\":20},{\"sense\":\"n. 放任\",\"percent\":10}]","EnglishDescript":"[{\"DictType\":\"verb\",\"ListDesc\":[{\"Master\":\"to leave a person or thing and not come back\"},{\"Master\":\"to stop doing or planning something\"}]},{\"DictType\":\"noun\",\"ListDesc\":[{\"Master\":\"a feeling of doing what you like without care\"}]}]","FullRoot":"{\"type\":\"词根词缀\",\"type_value\":\"a- + bandon\",\"type_exp\":\"a- 加强语气，bandon 控制，交出控制即放弃\",\"word_parts\":[{\"word_part\":\"a-\",\"stems_affixes\":[{\"value_en\":\"a-\",\"value_cn\":\"加强语气\",\"word_buile\":\"abandon 放弃\"}]},{\"word_part\":\"bandon\",\"stems_affixes\":[{\"value_en\":\"bandon\",\"value_cn\":\"控制\",\"word_buile\":\"abandon 放弃\"}]}]}","ListMeans":[{"Key":"vt.","Value":"放弃;抛弃;遗弃"},{"Key":"n.","Value":"放任;纵情"},{"Key":"词态变化.","Value":"abandoned;abandoning;abandons"}],"PhoneticUK":"əˈbændən","PhoneticUS":"əˈbændən","Shape":"abandoned;abandoning;abandons","SoundUK":"","SoundUS":"","UseCase":"[{\"en\":\"They had to abandon the car in the snow.\",\"sound\":\"\",\"zh\":\"他们不得不把车丢弃在雪地里。\"},{\"en\":\"She never abandoned hope.\",\"sound\":\"\",\"zh\":\"她从未放弃希望。\"}]"}', 1);
INSERT INTO "WordDescribe" ("Word", "Describe", "FullyContent", "SynchVersion") VALUES ('apple', '', '{"Dict1":"apple","Dict2":"","Distribution":"[{\"sense\":\"n. 苹果\",\"percent\":90},{\"sense\":\"n. 苹果树\",\"percent\":10}]","EnglishDescript":"[{\"DictType\":\"noun\",\"ListDesc\":[{\"Master\":\"a round fruit with red or green skin\"}]}]","ListMeans":[{"Key":"n.","Value":"苹果;苹果树"},{"Key":"词态变化.","Value":"apples"}],"PhoneticUK":"ˈæpl","PhoneticUS":"ˈæpl","Shape":"apples","SoundUK":"","SoundUS":"","UseCase":"[{\"en\":\"An apple a day keeps the doctor away.\",\"sound\":\"\",\"zh\":\"一天一苹果，医生远离我。\"}]"}', 1);
