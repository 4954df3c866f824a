-- MySQL only: let the largest tables grow beyond the default size limit.
alter table atom_site max_rows = 4294967295 avg_row_length = 120;
alter table pdbx_poly_seq_scheme max_rows = 4294967295 avg_row_length = 80;
alter table entity_poly_seq max_rows = 4294967295 avg_row_length = 60;
