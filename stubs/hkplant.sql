-- The remote table hkplant for stubs/plantserver.py: a handful of plants. "0" means no data.
CREATE TABLE hkplant (
    id INTEGER PRIMARY KEY, science TEXT, eng TEXT, eng2 TEXT, chi TEXT, chi2 TEXT, gp TEXT,
    behavior TEXT, original INTEGER, photo INTEGER, flowercolor TEXT, petal_no INTEGER,
    leaf_shape TEXT, leaf_no TEXT, crenature TEXT, leaf_break TEXT, leaf_grow TEXT,
    environment TEXT, character TEXT, seed TEXT, description TEXT, commonlevel TEXT,
    seed_img TEXT, new TEXT, internalflag INTEGER, location TEXT, backleaf_img TEXT,
    flowerperiod TEXT, morephoto TEXT, science2 TEXT);
INSERT INTO hkplant VALUES (1, 'Bauhinia blakeana', 'Hong Kong Orchid Tree', '0', '洋紫荊', '紅花羊蹄甲', '豆科',
    '喬木', 1, 3, '紫紅色', 5, '心形', '2', '全緣', '二裂', '互生', '路旁及公園', '葉似羊蹄', '0',
    '香港市花<br>花期<b>十一月至三月</b>，許多公園均有種植。', '常見', '0', 'no', 0, '公園', '0', '十一月至三月', '0', '0');
INSERT INTO hkplant VALUES (2, 'Rhodomyrtus tomentosa', 'Rose Myrtle', '0', '桃金娘', '0', '桃金娘科',
    '灌木', 1, 1, '粉紅色', 5, '橢圓形', '1', '全緣', '0', '對生', '山坡', '0', '紫黑色',
    '果可食用。', '常見', '0', 'no', 0, '郊野', '0', '四月至五月', '0', '0');
INSERT INTO hkplant VALUES (3, 'Mikania micrantha', 'Mile-a-minute Weed', '0', '薇甘菊', '0', '菊科',
    '藤本', 2, 0, '白色', 0, '心形', '1', '鋸齒', '0', '對生', '荒地', '0', '0',
    '0', '常見', '0', 'no', 0, '荒地', '0', '0', '0', '0');
INSERT INTO hkplant VALUES (4, 'Lantana camara', 'Lantana', '0', '馬纓丹', '五色梅', '馬鞭草科',
    '灌木', 2, 3, '黃色', 0, '卵形', '1', '鋸齒', '0', '對生', '路旁', '0', '黑色',
    '全株有毒。', '常見', '0', 'no', 1, '路旁', '0', '全年', '0', '0');
INSERT INTO hkplant VALUES (5, 'Ficus microcarpa', 'Chinese Banyan', '0', '細葉榕', '榕樹', '桑科',
    '喬木', 1, 2, '0', 0, '橢圓形', '1', '全緣', '0', '互生', '村落及市區', '有氣根', '紅色',
    '常見的<B>大樹</B>。', '常見', '0', 'no', 0, '市區', '0', '0', '0', '0');
