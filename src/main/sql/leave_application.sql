-- Content of the plain asset leave_application.db, read by
-- com.it.englishspoken.leaveapplication.dao.DataBaseHelper (its queries name the columns they read).
-- Every text column is NOT NULL: the values go into Kotlin Kahani setters that reject null.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Kinds of leave letter (getAllTitles: id, title).
CREATE TABLE category (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL
);
INSERT INTO category (id, title) VALUES
    (1, 'Sick Leave'),
    (2, 'Personal Leave'),
    (3, 'School Leave'),
    (4, 'Family Occasions');

-- The letters. content is HTML (shown in a WebView, rewritten by the edit screen);
-- extract is a one-line plain summary. Same layout as the application table of
-- english_speaking.sql (id, category_id, extract, content, title).
CREATE TABLE application (
    id INTEGER PRIMARY KEY,
    category_id INTEGER NOT NULL REFERENCES category(id),
    extract TEXT NOT NULL DEFAULT '',
    content TEXT NOT NULL,
    title TEXT NOT NULL
);
CREATE INDEX application_category ON application(category_id);
INSERT INTO application (id, category_id, extract, content, title) VALUES
    (1, 1, 'Two days of sick leave because of fever.', '<p>To,<br>The Manager,<br>Bright Star Traders</p><p>Subject: Sick leave for two days</p><p>Dear Sir or Madam,</p><p>I have had a high fever since last night and my doctor has asked me to rest. Please grant me leave for two days, Monday and Tuesday.</p><p>Yours sincerely,<br>Ravi Kumar</p>', 'Sick Leave for Two Days'),
    (2, 1, 'One day of leave for a medical check-up.', '<p>To,<br>The Team Leader,<br>Blue River Software</p><p>Subject: Leave for a medical check-up</p><p>Dear Ma''am,</p><p>I have a hospital appointment on Friday morning for a routine check-up. I request leave for that day and will finish my pending work on Thursday.</p><p>Regards,<br>Neha Sharma</p>', 'Leave for a Medical Check-up'),
    (3, 1, 'Leave to look after a sick child.', '<p>To,<br>The Office Manager,<br>Green Leaf Foods</p><p>Subject: Leave to care for my son</p><p>Dear Sir,</p><p>My son has chickenpox and needs someone at home with him. I request leave for three days, from 5 to 7 March.</p><p>Thank you,<br>Arun Patel</p>', 'Leave to Care for a Sick Child'),
    (4, 2, 'One day of leave for urgent personal work.', '<p>To,<br>The Manager,<br>City Print House</p><p>Subject: Leave for personal work</p><p>Dear Sir,</p><p>I need to visit the bank and the passport office on Wednesday for some urgent paperwork. Kindly grant me one day of leave.</p><p>Yours faithfully,<br>Meera Joshi</p>', 'Leave for Urgent Personal Work'),
    (5, 2, 'Half a day off to move house.', '<p>To,<br>The Supervisor,<br>Sunrise Hotel</p><p>Subject: Half-day leave for shifting house</p><p>Dear Madam,</p><p>My family is moving to a new flat this Saturday. I request leave for the second half of the day so that I can help with the move.</p><p>Yours sincerely,<br>Kiran Das</p>', 'Half-Day Leave for Shifting House'),
    (6, 3, 'A student asks for leave because of a cold.', '<p>To,<br>The Class Teacher,<br>Class 7 B,<br>Hill View School</p><p>Subject: Leave for two days</p><p>Respected Teacher,</p><p>I have a bad cold and cough, so I cannot come to school today and tomorrow. I will copy the missed lessons from my friends.</p><p>Your obedient student,<br>Priya Nair</p>', 'Student Leave Due to a Cold'),
    (7, 3, 'A parent asks leave for a child going out of town.', '<p>To,<br>The Principal,<br>Hill View School</p><p>Subject: Leave for my daughter</p><p>Dear Sir,</p><p>We must travel to our home town for a family function next week. Please allow my daughter, Asha of Class 5 A, to be absent from 10 to 12 April.</p><p>Yours faithfully,<br>Sunil Rao</p>', 'Parent''s Letter for a Child''s Leave'),
    (8, 3, 'A student asks to leave early for a match.', '<p>To,<br>The Class Teacher,<br>Class 9 A,<br>Riverside School</p><p>Subject: Permission to leave early</p><p>Respected Madam,</p><p>I have been chosen to play in the district football match this afternoon. Kindly allow me to leave school at noon today.</p><p>Your obedient student,<br>Rahul Menon</p>', 'Leave to Play in a Football Match'),
    (9, 4, 'Three days of leave for a sister''s wedding.', '<p>To,<br>The Manager,<br>Silver Line Bank</p><p>Subject: Leave for my sister''s wedding</p><p>Dear Sir,</p><p>My younger sister is getting married on 20 May. I request leave from 18 to 20 May to help with the preparations.</p><p>Yours sincerely,<br>Vikram Singh</p>', 'Leave for Sister''s Wedding'),
    (10, 4, 'One day of leave to attend a friend''s wedding.', '<p>To,<br>The Head of Department,<br>Maple Engineering</p><p>Subject: Leave to attend a wedding</p><p>Dear Madam,</p><p>A close friend of mine is getting married in another city on Friday. I request one day of leave so that I can attend.</p><p>Regards,<br>Pooja Iyer</p>', 'Leave to Attend a Friend''s Wedding');
