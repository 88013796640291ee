-- The Algoraph database: its tables, and the problem families and problems the jobs need.
CREATE TABLE IF NOT EXISTS users (
	user_id INT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL UNIQUE,
	password CHAR(64) NOT NULL, -- SHA2(password, 256)
	role VARCHAR(16) NOT NULL DEFAULT 'user' -- user, moderator or admin
);

CREATE TABLE IF NOT EXISTS problem_families (
	problem_family_id INT PRIMARY KEY,
	name VARCHAR(64) NOT NULL UNIQUE,
	family_details_name VARCHAR(255),
	visible BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS problems (
	problem_id INT PRIMARY KEY,
	name VARCHAR(64) NOT NULL UNIQUE,
	encoding_character CHAR(1) NOT NULL,
	instance_name VARCHAR(255) NOT NULL,
	problem_family_id INT NOT NULL REFERENCES problem_families (problem_family_id),
	visible BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS user_algorithms (
	algorithm_id INT AUTO_INCREMENT PRIMARY KEY,
	algorithm_name VARCHAR(255) NOT NULL,
	user_id INT NOT NULL REFERENCES users (user_id),
	applicable_problem VARCHAR(255),
	is_public BOOLEAN NOT NULL DEFAULT FALSE,
	jarfile LONGBLOB,
	UNIQUE (algorithm_name, user_id)
);

CREATE TABLE IF NOT EXISTS graphs (
	graph_id INT AUTO_INCREMENT PRIMARY KEY,
	graph_name VARCHAR(255),
	adjacency_list TEXT NOT NULL,
	vertex_coords TEXT,
	user_id INT,
	editable BOOLEAN NOT NULL DEFAULT TRUE
);

INSERT IGNORE INTO problem_families VALUES
	(1, 'Weighted', 'prinedor.hcg.games.weighted.WeightedFamilyDetails', TRUE);

INSERT IGNORE INTO problems VALUES
	(1, 'Minimum Spanning Tree', 'M', 'prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance', 1, TRUE),
	(2, 'Traveling Salesman', 'T', 'prinedor.hcg.games.weighted.travelingsalesman.TravelingSalesmanInstance', 1, TRUE),
	(3, 'Single Source Shortest Path', 'S', 'prinedor.hcg.games.weighted.ssshortestpath.SSShortestPathInstance', 1, TRUE);
