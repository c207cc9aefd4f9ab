-- Content of english_speaking_v_1_0_2.db, read by com.it.englishspoken.dao.DataBaseHelper.
-- build-res.sh runs this through sqlite3 and encrypts the result into the asset.
-- Column order matters where the helper reads by position (getInt(0), getString(2)...).
-- Every column the app copies into a Kahani is NOT NULL: its Kotlin setters reject null.
-- Audio: `audio` is the file's URL, `audio_key` is its bare NAME (the adapters in use build
-- https://drive.google.com/uc?export=download&id=<audio_key>).
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Basic English: categories (read by name: id, name).
CREATE TABLE becategory (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO becategory (id, name) VALUES
    (1, 'Greetings'),
    (2, 'Shopping'),
    (3, 'At the Doctor');

-- Basic English: lines of a category, read by position: id, category_id, title, audio, audio_key.
-- Within a category, rows alternate question (1st, 3rd...) and answer (2nd, 4th...).
CREATE TABLE beconversation_qa (
    id INTEGER PRIMARY KEY,
    category_id INTEGER NOT NULL REFERENCES becategory(id),
    title TEXT NOT NULL,
    audio TEXT NOT NULL,
    audio_key TEXT NOT NULL
);
INSERT INTO beconversation_qa (id, category_id, title, audio, audio_key) VALUES
    (1, 1, 'How are you today?', 'http://127.0.0.1:8089/audio/qa_1.mp3', 'qa_1'),
    (2, 1, 'I am fine, thank you. And you?', 'http://127.0.0.1:8089/audio/qa_2.mp3', 'qa_2'),
    (3, 1, 'Where do you live?', 'http://127.0.0.1:8089/audio/qa_3.mp3', 'qa_3'),
    (4, 1, 'I live near the old market.', 'http://127.0.0.1:8089/audio/qa_4.mp3', 'qa_4'),
    (5, 2, 'How much does this shirt cost?', 'http://127.0.0.1:8089/audio/qa_5.mp3', 'qa_5'),
    (6, 2, 'It costs twenty dollars.', 'http://127.0.0.1:8089/audio/qa_6.mp3', 'qa_6'),
    (7, 2, 'Do you have it in blue?', 'http://127.0.0.1:8089/audio/qa_7.mp3', 'qa_7'),
    (8, 2, 'Yes, we have it in blue and in green.', 'http://127.0.0.1:8089/audio/qa_8.mp3', 'qa_8'),
    (9, 3, 'What seems to be the problem?', 'http://127.0.0.1:8089/audio/qa_9.mp3', 'qa_9'),
    (10, 3, 'I''ve had a headache since this morning.', 'http://127.0.0.1:8089/audio/qa_10.mp3', 'qa_10');

-- English conversation: topics (read by name: id, name).
CREATE TABLE ectopic (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO ectopic (id, name) VALUES
    (1, 'Daily Life'),
    (2, 'Travel'),
    (3, 'Work');

-- Conversations of a topic, read by position: id, topic_id, title.
CREATE TABLE ecconversation_type (
    id INTEGER PRIMARY KEY,
    topic_id INTEGER NOT NULL REFERENCES ectopic(id),
    title TEXT NOT NULL
);
INSERT INTO ecconversation_type (id, topic_id, title) VALUES
    (1, 1, 'At the Breakfast Table'),
    (2, 1, 'Calling a Friend'),
    (3, 2, 'At the Railway Station'),
    (4, 3, 'A Job Interview');

-- Lines of a conversation, read by position: id, conversation_type_id, title, audio, audio_key.
CREATE TABLE ecconversation (
    id INTEGER PRIMARY KEY,
    conversation_type_id INTEGER NOT NULL REFERENCES ecconversation_type(id),
    title TEXT NOT NULL,
    audio TEXT NOT NULL,
    audio_key TEXT NOT NULL
);
INSERT INTO ecconversation (id, conversation_type_id, title, audio, audio_key) VALUES
    (1, 1, 'Tom: Good morning, Mum. What''s for breakfast?', 'http://127.0.0.1:8089/audio/conv_1.mp3', 'conv_1'),
    (2, 1, 'Mum: Toast, eggs and a glass of milk.', 'http://127.0.0.1:8089/audio/conv_2.mp3', 'conv_2'),
    (3, 1, 'Tom: Great, I am really hungry.', 'http://127.0.0.1:8089/audio/conv_3.mp3', 'conv_3'),
    (4, 2, 'Anna: Hi Ben, are you free this evening?', 'http://127.0.0.1:8089/audio/conv_4.mp3', 'conv_4'),
    (5, 2, 'Ben: Yes, I am. Shall we go for a walk?', 'http://127.0.0.1:8089/audio/conv_5.mp3', 'conv_5'),
    (6, 3, 'Passenger: When does the next train to Green Hill leave?', 'http://127.0.0.1:8089/audio/conv_6.mp3', 'conv_6'),
    (7, 3, 'Clerk: At half past four, from platform two.', 'http://127.0.0.1:8089/audio/conv_7.mp3', 'conv_7'),
    (8, 4, 'Interviewer: Tell me a little about yourself.', 'http://127.0.0.1:8089/audio/conv_8.mp3', 'conv_8'),
    (9, 4, 'Candidate: I enjoy solving problems and working in a team.', 'http://127.0.0.1:8089/audio/conv_9.mp3', 'conv_9');

-- Idioms, read by name: id, title, description. getAllIdiomsListData(i) selects
-- title >= X and title <= Y as strings, so a title starting with the upper bound letter
-- falls in the next range: A-C -> 0, D-F -> 1, G-I -> 2, J-L -> 3, M-O -> 4, P-R -> 5,
-- S-U -> 6, V-X -> 7, Y -> 8.
CREATE TABLE idioms (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    description TEXT NOT NULL
);
INSERT INTO idioms (id, title, description) VALUES
    (1, 'Break the ice', 'To say or do something that makes people feel relaxed when they first meet.'),
    (2, 'A blessing in disguise', 'Something that seems bad at first but turns out to be good.'),
    (3, 'Every cloud has a silver lining', 'There is something good to be found even in a bad situation.'),
    (4, 'Hit the books', 'To start studying hard.'),
    (5, 'Keep an eye on', 'To watch something or someone carefully.'),
    (6, 'On the fence', 'Not yet able to decide between two choices.'),
    (7, 'Rain check', 'A promise to accept an invitation at a later time.'),
    (8, 'Under the weather', 'Feeling a little ill.'),
    (9, 'Spill the beans', 'To tell a secret before you were meant to.'),
    (10, 'When pigs fly', 'Said about something that will never happen.'),
    (11, 'You can say that again', 'Used to agree strongly with what someone has just said.');

-- Verbal quiz: categories (read by name: id, name).
CREATE TABLE verbalcategory (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO verbalcategory (id, name) VALUES
    (1, 'Synonyms'),
    (2, 'Fill in the Blanks'),
    (3, 'Antonyms');

-- Verbal quiz questions, read by name. answer is the letter of the right option, 'A' to 'E'
-- (PracticeTest compares it with "A".."E" for radio buttons one to five). optione is ''
-- for four-option questions (the fifth button is then hidden). direction is the instruction
-- shown above the question. PracticeTest loads the tapped category; its test mode draws 20,
-- which category 2 has enough for.
CREATE TABLE verbalqa (
    id INTEGER PRIMARY KEY,
    category_id INTEGER NOT NULL REFERENCES verbalcategory(id),
    question TEXT NOT NULL,
    optiona TEXT NOT NULL,
    optionb TEXT NOT NULL,
    optionc TEXT NOT NULL,
    optiond TEXT NOT NULL,
    optione TEXT NOT NULL DEFAULT '',
    answer TEXT NOT NULL CHECK (answer IN ('A', 'B', 'C', 'D', 'E')),
    direction TEXT NOT NULL
);
INSERT INTO verbalqa (id, category_id, question, optiona, optionb, optionc, optiond, optione, answer, direction) VALUES
    (1, 1, 'HAPPY', 'Sad', 'Cheerful', 'Angry', 'Tired', '', 'B', 'Choose the word closest in meaning to the word in capital letters.'),
    (2, 1, 'QUICK', 'Slow', 'Heavy', 'Fast', 'Quiet', '', 'C', 'Choose the word closest in meaning to the word in capital letters.'),
    (3, 1, 'LARGE', 'Big', 'Small', 'Thin', 'Short', '', 'A', 'Choose the word closest in meaning to the word in capital letters.'),
    (4, 2, 'She ____ to school every day.', 'go', 'goes', 'going', 'gone', '', 'B', 'Choose the word that best completes the sentence.'),
    (5, 2, 'They ____ football yesterday.', 'play', 'plays', 'played', 'playing', '', 'C', 'Choose the word that best completes the sentence.'),
    (6, 2, 'I have lived here ____ 2010.', 'for', 'since', 'from', 'at', '', 'B', 'Choose the word that best completes the sentence.'),
    (7, 2, 'He is taller ____ his brother.', 'then', 'from', 'than', 'to', '', 'C', 'Choose the word that best completes the sentence.'),
    (8, 2, 'We were waiting ____ the bus.', 'for', 'on', 'at', 'with', '', 'A', 'Choose the word that best completes the sentence.'),
    (9, 2, 'There isn''t ____ milk left in the jug.', 'many', 'few', 'a few', 'any', '', 'D', 'Choose the word that best completes the sentence.'),
    (10, 2, 'This is the ____ book I have ever read.', 'good', 'better', 'best', 'well', '', 'C', 'Choose the word that best completes the sentence.'),
    (11, 2, 'If it rains, we ____ at home.', 'stay', 'will stay', 'stayed', 'staying', '', 'B', 'Choose the word that best completes the sentence.'),
    (12, 2, 'She is good ____ drawing.', 'in', 'on', 'at', 'for', '', 'C', 'Choose the word that best completes the sentence.'),
    (13, 2, 'My keys were lying ____ the table.', 'on', 'of', 'to', 'by', '', 'A', 'Choose the word that best completes the sentence.'),
    (14, 2, 'Neither Sam ____ Lily came to the party.', 'or', 'nor', 'and', 'but', '', 'B', 'Choose the word that best completes the sentence.'),
    (15, 2, 'The train ____ before we reached the station.', 'leaves', 'has left', 'is leaving', 'had left', '', 'D', 'Choose the word that best completes the sentence.'),
    (16, 2, 'He speaks English very ____.', 'good', 'well', 'nice', 'fine', 'kind', 'B', 'Choose the word that best completes the sentence.'),
    (17, 2, 'Could you please ____ the window?', 'open', 'opens', 'opened', 'opening', '', 'A', 'Choose the word that best completes the sentence.'),
    (18, 2, 'I am looking forward to ____ you.', 'see', 'seeing', 'saw', 'seen', '', 'B', 'Choose the word that best completes the sentence.'),
    (19, 2, 'Each of the boys ____ a bicycle.', 'have', 'are having', 'having', 'has', '', 'D', 'Choose the word that best completes the sentence.'),
    (20, 2, 'She ____ her homework when the phone rang.', 'does', 'did', 'was doing', 'has done', '', 'C', 'Choose the word that best completes the sentence.'),
    (21, 2, 'We have ____ apples than oranges.', 'much', 'more', 'most', 'many', '', 'B', 'Choose the word that best completes the sentence.'),
    (22, 2, 'He drank a cup ____ tea.', 'of', 'with', 'in', 'for', '', 'A', 'Choose the word that best completes the sentence.'),
    (23, 2, 'The sun ____ in the east.', 'rise', 'rose', 'rising', 'risen', 'rises', 'E', 'Choose the word that best completes the sentence.'),
    (24, 2, 'I didn''t go out ____ it was raining.', 'because', 'although', 'unless', 'so', '', 'A', 'Choose the word that best completes the sentence.'),
    (25, 2, 'You ____ wear a helmet when you ride a motorbike.', 'must', 'may', 'might', 'would', 'could', 'A', 'Choose the word that best completes the sentence.'),
    (26, 2, 'They have been friends ____ childhood.', 'for', 'during', 'at', 'by', 'since', 'E', 'Choose the word that best completes the sentence.'),
    (27, 3, 'OLD', 'Ancient', 'New', 'Aged', 'Worn', 'Used', 'B', 'Choose the word most nearly opposite in meaning to the word in capital letters.'),
    (28, 3, 'EMPTY', 'Full', 'Bare', 'Hollow', 'Vacant', 'Clear', 'A', 'Choose the word most nearly opposite in meaning to the word in capital letters.');

-- Short stories, read by name: id, title, story.
CREATE TABLE kahani (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    story TEXT NOT NULL
);
INSERT INTO kahani (id, title, story) VALUES
    (1, 'The Lost Umbrella', 'Mina left her red umbrella on the bus. The next morning the driver was waiting at the stop, holding it out with a smile. Mina learned that small kindnesses travel far.'),
    (2, 'The Baker''s Extra Loaf', 'Every evening the baker kept one loaf aside for the old man next door. One cold night the old man came with a warm scarf he had knitted for the baker.'),
    (3, 'A Walk in the Rain', 'Raj was upset that rain spoiled his picnic. His sister took him for a walk instead, and they found a puddle full of tiny frogs. It became his favourite day of the summer.');

-- Editable letters, same layout as the leave_application.db table. getSubCategoryDataById
-- reads by position: 0 id, 3 content, 4 title; the other readers use the names.
CREATE TABLE application (
    id INTEGER PRIMARY KEY,
    category_id INTEGER NOT NULL,
    extract TEXT NOT NULL DEFAULT '',
    content TEXT NOT NULL,
    title TEXT NOT NULL
);
INSERT INTO application (id, category_id, extract, content, title) VALUES
    (1, 1, 'Two days of sick leave because of fever.', '<p>To,<br>The Manager,<br>Bright Star Traders</p><p>Subject: Sick leave for two days</p><p>Dear Sir or Madam,</p><p>I have had a high fever since last night and my doctor has asked me to rest. Please grant me leave for two days, Monday and Tuesday.</p><p>Yours sincerely,<br>Ravi Kumar</p>', 'Sick Leave for Two Days'),
    (2, 1, 'One day of leave for a medical check-up.', '<p>To,<br>The Team Leader,<br>Blue River Software</p><p>Subject: Leave for a medical check-up</p><p>Dear Ma''am,</p><p>I have a hospital appointment on Friday morning for a routine check-up. I request leave for that day and will finish my pending work on Thursday.</p><p>Regards,<br>Neha Sharma</p>', 'Leave for a Medical Check-up'),
    (3, 1, 'Leave to look after a sick child.', '<p>To,<br>The Office Manager,<br>Green Leaf Foods</p><p>Subject: Leave to care for my son</p><p>Dear Sir,</p><p>My son has chickenpox and needs someone at home with him. I request leave for three days, from 5 to 7 March.</p><p>Thank you,<br>Arun Patel</p>', 'Leave to Care for a Sick Child'),
    (4, 2, 'One day of leave for urgent personal work.', '<p>To,<br>The Manager,<br>City Print House</p><p>Subject: Leave for personal work</p><p>Dear Sir,</p><p>I need to visit the bank and the passport office on Wednesday for some urgent paperwork. Kindly grant me one day of leave.</p><p>Yours faithfully,<br>Meera Joshi</p>', 'Leave for Urgent Personal Work');
