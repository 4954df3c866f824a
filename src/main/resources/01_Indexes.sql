-- Indexes on the mmCIF item columns that searches and lookups filter on.
create index struct_ref_seq_acc_idx on struct_ref_seq (pdbx_db_accession);
create index struct_ref_acc_idx on struct_ref (pdbx_db_accession);
create index database_2_code_idx on database_2 (database_code);
create index chem_comp_id_idx on chem_comp (id_);
create index pdbx_entity_nonpoly_comp_idx on pdbx_entity_nonpoly (comp_id);
create index audit_author_name_idx on audit_author (name);
create index citation_author_name_idx on citation_author (name);
create index exptl_method_idx on exptl (method);
create index struct_keywords_idx on struct_keywords (pdbx_keywords);
create index pdbx_database_status_idx on pdbx_database_status (status_code);
